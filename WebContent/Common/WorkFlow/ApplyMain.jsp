<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.Map,com.velvora.dict.als.manage.CodeManager,com.velvora.dict.als.object.Item,com.velvora.awe.control.model.Page,com.velvora.awe.dw.ASColumn,com.velvora.awe.dw.ASObjectModel,com.velvora.biz.workflow.ApplyManager"%>
<%-- My applications of an application type: its phase types (the apply tree), the buttons and list of the one chosen. --%>
<%
	Map<?, ?> root = (Map<?, ?>) request.getAttribute("root");
	Page curPage = (Page) root.get("curPage");
	String applyType = (String) root.get("applyType");
	String phaseType = (String) root.get("phaseType");
	ApplyManager apply = new ApplyManager(applyType, phaseType, curPage.getUser());
%>
<html>
<head><title>申请</title><script src="<%=request.getContextPath()%>/Common/WorkFlow/flow.js"></script></head>
<body>
<div>
<% for (Item item : CodeManager.getItems(apply.getApplyTree())) { %>
	<a href="ApplyMain.view?ApplyType=<%=applyType%>&PhaseType=<%=item.getItemNo()%>"><%=item.getItemName()%></a>
<% } %>
</div>
<div>
<% for (String[] button : apply.getButtonArr()) { %>
	<button title="<%=button[4]%>" onclick="<%=button[5]%>"><%=button[3]%></button>
<% } %>
</div>
<table id="list" border="1"></table>
<script>
	FLOW.ctx = '<%=request.getContextPath()%>';
	FLOW.user = '<%=curPage.getUserId()%>';
	var applyType = '<%=applyType%>', objectType = '<%=apply.getObjectType()%>', flowNo = '<%=apply.getFlowNo()%>';
	var columns = [<% for (Object o : new ASObjectModel(apply.getDono()).Columns) { ASColumn c = (ASColumn) o;
		if ("1".equals(c.getAttribute("COLVISIBLE"))) { %>['<%=c.getAttribute("COLNAME")%>', '<%=c.getAttribute("COLHEADER")%>'], <% } } %>];
	function load() {
		var body = flowCall('/Common/WorkFlow/applylist.serv', {ApplyType: applyType, PhaseType: '<%=phaseType%>'});
		if (body) flowTable('list', columns, body.owresult);
	}
	function newApply() {
		var objectNo = prompt('申请编号');
		if (objectNo && flowCall('/Common/WorkFlow/initflow.serv', {ApplyType: applyType, ObjectNo: objectNo})) load();
	}
	function submitTask() {
		var row = flowSelected();
		if (!row) return;
		var body = flowCall('/Common/WorkFlow/getUnfinishedTaskNo.serv', {ObjectType: objectType, ObjectNo: flowValue(row, 'ObjectNo')});
		if (body && body.TaskNo) flowOpen('/Common/WorkFlow/FlowSubmitDialog.view?TaskNo=' + body.TaskNo + '&FlowNo=' + flowNo);
	}
	function cancelApply() {
		var row = flowSelected();
		if (row && confirm('取消该申请？') && flowCall('/Common/WorkFlow/cancelApply.serv', {ObjectType: objectType, ObjectNo: flowValue(row, 'ObjectNo')})) load();
	}
	function takeBack() {
		var row = flowSelected();
		if (row && flowCall('/Common/WorkFlow/takeBack.serv', {ObjectType: objectType, ObjectNo: flowValue(row, 'ObjectNo')})) load();
	}
	function viewOpinions() {
		var row = flowSelected();
		if (row) flowOpen('/Common/WorkFlow/ViewFlowOpinions.view?ObjectType=' + objectType + '&ObjectNo=' + flowValue(row, 'ObjectNo')
				+ '&FlowNo=' + flowNo + '&PhaseNo=');
	}
	function viewFlow() {
		var row = flowSelected();
		if (row) flowImage(flowNo, objectType, flowValue(row, 'ObjectNo'));
	}
	load();
</script>
</body>
</html>
