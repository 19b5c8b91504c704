<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.Map,com.velvora.awe.control.model.Page"%>
<%-- The opinions of an object's flow that the user may see at the phase given. --%>
<%!
	static String js(String s) {
		return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
	}
%>
<%
	Page curPage = (Page) ((Map<?, ?>) request.getAttribute("root")).get("curPage");
%>
<html>
<head><title>流程意见</title><script src="<%=request.getContextPath()%>/Common/WorkFlow/flow.js"></script></head>
<body>
<table id="list" border="1"></table>
<script>
	FLOW.ctx = '<%=request.getContextPath()%>';
	FLOW.user = '<%=curPage.getUserId()%>';
	var body = flowCall('/Common/WorkFlow/findOpinions.serv', {ObjectType: '<%=js(request.getParameter("ObjectType"))%>',
			ObjectNo: '<%=js(request.getParameter("ObjectNo"))%>', FlowNo: '<%=js(request.getParameter("FlowNo"))%>',
			PhaseNo: '<%=js(request.getParameter("PhaseNo"))%>'});
	if (body) flowTable('list', [['PhaseName', '阶段'], ['InputUserName', '签署人'], ['InputOrgName', '机构'], ['PhaseOpinion1', '结论'],
			['PhaseOpinion', '意见'], ['InputTime', '签署时间']], body.opinions);
</script>
</body>
</html>
