<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder,java.util.Map"%>
<%-- A dialog: the page its request parameters name (DiaglogURL), opened through /RedirectorDialog in a frame. --%>
<%
	StringBuilder query = new StringBuilder();
	for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet())
		for (String v : e.getValue())
			query.append(query.length() == 0 ? "" : "&amp;").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(v, "UTF-8"));
%>
<html>
<body style="margin:0">
<iframe name="DialogFrame" src="<%=request.getContextPath()%>/RedirectorDialog?<%=query%>" style="width:100%;height:100%;border:0"></iframe>
</body>
</html>
