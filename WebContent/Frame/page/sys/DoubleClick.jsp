<% String sMessage = "请求正在处理，请勿重复提交。"; %>
<html><body><%@ include file="info.jspf"%></body></html>
