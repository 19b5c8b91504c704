<% String sMessage = "没有权限"; %>
<html><body><%@ include file="info.jspf"%></body></html>
