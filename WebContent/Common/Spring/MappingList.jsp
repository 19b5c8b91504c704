<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.Map"%>
<%-- The URLs Spring MVC maps, with their description (@MappingInterface) and handler method. --%>
<%!
	static String h(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
%>
<html>
<head><title>MappingList</title></head>
<body>
<table border="1">
<tr><th>URL</th><th>说明</th><th>方法</th></tr>
<% for (Map.Entry<?, ?> e : ((Map<?, ?>) request.getAttribute("rootField")).entrySet()) {
	Map<?, ?> info = (Map<?, ?>) e.getValue(); %>
<tr><td><%=h(e.getKey())%></td><td><%=h(info.get("desc"))%></td><td><%=h(info.get("method"))%></td></tr>
<% } %>
</table>
</body>
</html>
