<% String sMessage = "会话已失效，请重新登录。"; %>
<html><body><%@ include file="info.jspf"%><a href="<%=request.getContextPath()%>/">登录</a></body></html>
