<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.Map,com.velvora.awe.control.model.ParameterUtil"%>
<%-- The URLs Spring MVC maps, with their description (@MappingInterface) and handler method. --%>
<html>
<head><title>MappingList</title></head>
<body>
<table border="1">
<tr><th>URL</th><th>说明</th><th>方法</th></tr>
<% for (Map.Entry<?, ?> e : ((Map<?, ?>) request.getAttribute("rootField")).entrySet()) {
	Map<?, ?> info = (Map<?, ?>) e.getValue(); %>
<tr><td><%=ParameterUtil.getSafeHtml(String.valueOf(e.getKey()))%></td><td><%=ParameterUtil.getSafeHtml(String.valueOf(info.get("desc")))%></td><td><%=ParameterUtil.getSafeHtml(String.valueOf(info.get("method")))%></td></tr>
<% } %>
</table>
</body>
</html>
