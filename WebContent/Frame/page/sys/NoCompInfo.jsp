<% String sMessage = "页面组件不存在或已失效。"; %>
<html><body><%@ include file="info.jspf"%></body></html>
