<%@ page contentType="text/html; charset=UTF-8" import="com.velvora.asquery.ASQueryScheme,com.velvora.awe.RuntimeContext,com.velvora.awe.control.model.Component"%><%
	// The ad-hoc query of the component parameter QueryClass: the posted conditions (alias.COL;Type;Where;Operator;Order)
	// make the query and, with saveflag=1, a saved scheme; /servlet/query?action=synchquery exports it.
	RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
	Component CurComp = CurARC.getCompSession().lookUp(request.getParameter("CompClientID"));
	ASQueryScheme scheme = new ASQueryScheme(request, CurComp.getParameter("QueryClass"));
	if (request.getParameter("DisplayItems") != null) scheme.setDisplayItems(request.getParameter("DisplayItems"));
	if (request.getParameter("OrderItems") != null) scheme.setOrderItems(request.getParameter("OrderItems"));
	String sQuerySQL = scheme.genQuerySQL();
	if ("1".equals(request.getParameter("saveflag"))) scheme.saveScheme();
	session.setAttribute("querySQL", sQuerySQL);
	session.setAttribute("queryModelName", request.getParameter("queryModelName"));
%><html><body><pre id="QuerySQL"><%=sQuerySQL%></pre></body></html>
