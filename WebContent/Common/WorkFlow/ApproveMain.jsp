<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.Map,com.velvora.awe.control.model.Page,com.velvora.awe.dw.ASColumn,com.velvora.awe.dw.ASObjectModel,com.velvora.biz.workflow.ApproveManager"%>
<%-- My tasks of an approval type at a phase of its flow: the current (FinishFlag N) or finished (Y) ones, with the phase's buttons. --%>
<%
	Map<?, ?> root = (Map<?, ?>) request.getAttribute("root");
	Page curPage = (Page) root.get("curPage");
	String approveType = (String) root.get("approveType"), flowNo = (String) root.get("flowNo"), phaseNo = (String) root.get("phaseNo");
	String finishFlag = "Y".equals(request.getParameter("FinishFlag")) ? "Y" : "N";
	ApproveManager approve = new ApproveManager(approveType, flowNo, phaseNo, finishFlag, curPage.getUser());
	String self = "ApproveMain.view?ApproveType=" + approveType + "&FlowNo=" + flowNo + "&PhaseNo=" + phaseNo + "&FinishFlag=";
%>
<html>
<head><title>审批</title><script src="<%=request.getContextPath()%>/Common/WorkFlow/flow.js"></script></head>
<body>
<div><a href="<%=self%>N">当前工作</a> <a href="<%=self%>Y">已完成工作</a></div>
<div>
<% for (String[] button : approve.getButtonArr()) { %>
	<button title="<%=button[4]%>" onclick="<%=button[5]%>"><%=button[3]%></button>
<% } %>
</div>
<table id="list" border="1"></table>
<script>
	FLOW.ctx = '<%=request.getContextPath()%>';
	FLOW.user = '<%=curPage.getUserId()%>';
	var flowNo = '<%=flowNo%>', phaseNo = '<%=phaseNo%>';
	var columns = [<% for (Object o : new ASObjectModel(approve.getDono()).Columns) { ASColumn c = (ASColumn) o;
		if ("1".equals(c.getAttribute("COLVISIBLE"))) { %>['<%=c.getAttribute("COLNAME")%>', '<%=c.getAttribute("COLHEADER")%>'], <% } } %>];
	function load() {
		var body = flowCall('/Common/WorkFlow/approvelist.serv', {ApproveType: '<%=approveType%>', FlowNo: flowNo, PhaseNo: phaseNo,
				FinishFlag: '<%=finishFlag%>'});
		if (body) flowTable('list', columns, body.owresult);
	}
	function signOpinion() {
		var row = flowSelected();
		if (row) flowOpen('/Common/WorkFlow/SignTaskOpinionInfo.view?TaskNo=' + flowValue(row, 'SerialNo') + '&ObjectNo='
				+ flowValue(row, 'ObjectNo') + '&ObjectType=' + flowValue(row, 'ObjectType'));
	}
	function submitTask() {
		var row = flowSelected();
		if (row) flowOpen('/Common/WorkFlow/FlowSubmitDialog.view?TaskNo=' + flowValue(row, 'SerialNo') + '&FlowNo=' + flowNo);
	}
	function returnTask() {
		var row = flowSelected();
		if (row) flowOpen('/Common/WorkFlow/TaskReturnList.view?SerialNo=' + flowValue(row, 'SerialNo') + '&ObjectNo='
				+ flowValue(row, 'ObjectNo') + '&FlowNo=' + flowNo + '&PhaseNo=' + phaseNo);
	}
	function takeBack() {
		var row = flowSelected();
		if (row && flowCall('/Common/WorkFlow/takeBack.serv', {TaskNo: flowValue(row, 'SerialNo')})) load();
	}
	function viewOpinions() {
		var row = flowSelected();
		if (row) flowOpen('/Common/WorkFlow/ViewFlowOpinions.view?ObjectType=' + flowValue(row, 'ObjectType') + '&ObjectNo='
				+ flowValue(row, 'ObjectNo') + '&FlowNo=' + flowNo + '&PhaseNo=' + phaseNo);
	}
	function viewFlow() {
		var row = flowSelected();
		if (row) flowImage(flowNo, flowValue(row, 'ObjectType'), flowValue(row, 'ObjectNo'));
	}
	load();
</script>
</body>
</html>
