<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.Map,com.velvora.are.lang.json.Json,com.velvora.awe.control.model.Page,com.velvora.awe.dw.ASColumn,com.velvora.awe.dw.ASObjectModel"%>
<%-- The earlier phases a task can go back to, with the user who last worked each; back to one, or back for more material. --%>
<%
	Map<?, ?> root = (Map<?, ?>) request.getAttribute("root");
	Page curPage = (Page) root.get("curPage");
%>
<html>
<head><title>退回</title><script src="<%=request.getContextPath()%>/Common/WorkFlow/flow.js"></script></head>
<body>
<table id="list" border="1"></table>
<button onclick="returnTo('')">退回</button> <button onclick="returnTo('1')">退回补充资料</button>
<script>
	FLOW.ctx = '<%=request.getContextPath()%>';
	FLOW.user = '<%=curPage.getUserId()%>';
	var taskNo = '<%=root.get("taskNo")%>';
	var columns = [<% for (Object o : ((ASObjectModel) root.get("doTemp")).Columns) { ASColumn c = (ASColumn) o;
		if ("1".equals(c.getAttribute("COLVISIBLE"))) { %>['<%=c.getAttribute("COLNAME")%>', '<%=c.getAttribute("COLHEADER")%>'], <% } } %>];
	var body = flowCall('/Common/WorkFlow/returnabletasks.serv', <%=((Json) root.get("listParams")).toString().replace("</", "<\\/")%>);
	if (body) flowTable('list', columns, body.owresult);
	function returnTo(supply) {
		var row = flowSelected();
		if (row && flowCall('/Common/WorkFlow/returnTask.serv', {TaskNo: taskNo, ReturnPoint: flowValue(row, 'PhaseNo'),
				AssignedTaskNo: flowValue(row, 'SerialNo'), Supply: supply}))
			document.body.innerHTML = '已退回到：' + flowText(flowValue(row, 'PhaseName'));
	}
</script>
</body>
</html>
