<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.Map,com.velvora.are.jbo.JBOTransaction,com.velvora.awe.control.model.Page,com.velvora.biz.workflow.FlowTask"%>
<%-- Submits a task: the conclusion among the phase's choices, then the next phase and its user. --%>
<%
	Map<?, ?> root = (Map<?, ?>) request.getAttribute("root");
	Page curPage = (Page) root.get("curPage");
	String taskNo = (String) root.get("taskNo");
%>
<html>
<head><title>提交</title><script src="<%=request.getContextPath()%>/Common/WorkFlow/flow.js"></script></head>
<body>
<div>结论：
<% for (String choice : new FlowTask(taskNo, JBOTransaction.NO_TRANSACTION).getChoiceList()) { %>
	<label><input type="radio" name="opinion" value="<%=choice%>" onclick="choose(this.value)"><%=choice%></label>
<% } %>
</div>
<div id="next"></div>
<div>处理人：<select id="action"></select></div>
<button onclick="submitTask()">提交</button>
<script>
	FLOW.ctx = '<%=request.getContextPath()%>';
	FLOW.user = '<%=curPage.getUserId()%>';
	var taskNo = '<%=taskNo%>', opinion = null;
	function choose(value) {
		opinion = value;
		var info = flowCall('/Common/WorkFlow/getNextPhaseInfo.serv', {TaskNo: taskNo, PhaseAction: '', PhaseOpinion1: opinion});
		document.getElementById('next').innerHTML = info ? flowText(info.NextPhaseInfo) : '';
		var actions = flowCall('/Common/WorkFlow/getActionList.serv', {TaskNo: taskNo, PhaseOpinion1: opinion});
		var html = '';
		for (var i = 0; actions && i < actions.ActionList.length; i++)
			html += '<option>' + flowText(actions.ActionList[i]) + '</option>';
		document.getElementById('action').innerHTML = html;
	}
	function submitTask() {
		if (!opinion) return alert('请选择结论');
		var body = flowCall('/Common/WorkFlow/submit.serv', {TaskNo: taskNo, PhaseOpinion1: opinion,
				PhaseAction: document.getElementById('action').value});
		if (body) document.body.innerHTML = '已提交到：' + flowText(body.NextPhaseName);
	}
</script>
</body>
</html>
