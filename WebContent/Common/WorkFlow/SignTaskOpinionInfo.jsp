<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.Map,com.velvora.are.lang.json.Json,com.velvora.are.lang.json.JsonEncoder,com.velvora.awe.control.model.Page,com.velvora.awe.dw.ASColumn,com.velvora.awe.dw.ASObjectModel,com.velvora.awe.ui.model.ButtonItem"%>
<%-- The opinion of a task: its visible columns, the opinion editable, saved and deleted by the buttons. --%>
<%!
	static String h(Object o) {
		return o == null ? "" : String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%
	Map<?, ?> root = (Map<?, ?>) request.getAttribute("root");
	Page curPage = (Page) root.get("curPage");
	Json owresult = (Json) root.get("owresult");
	ButtonItem[] buttons = (ButtonItem[]) root.get("buttonItems");
%>
<html>
<head><title>签署意见</title><script src="<%=request.getContextPath()%>/Common/WorkFlow/flow.js"></script></head>
<body>
<table>
<% for (Object o : ((ASObjectModel) root.get("doTemp")).Columns) { ASColumn c = (ASColumn) o;
	if (!"1".equals(c.getAttribute("COLVISIBLE"))) continue;
	String name = c.getAttribute("COLNAME"); %>
<tr><td><%=h(c.getAttribute("COLHEADER"))%></td><td>
<% if ("0".equals(c.getAttribute("COLREADONLY"))) { %>
	<textarea id="<%=name%>" rows="5" cols="60"><%=h(owresult.getValue(name))%></textarea>
<% } else { %>
	<%=h(owresult.getValue(name))%>
<% } %>
</td></tr>
<% } %>
</table>
<div>
<% for (int i = 0; buttons != null && i < buttons.length; i++) if (buttons[i].isEnabled()) { %>
	<button title="<%=h(buttons[i].getTips())%>" onclick="<%=buttons[i].getAction()%>"><%=h(buttons[i].getText())%></button>
<% } %>
</div>
<script>
	FLOW.ctx = '<%=request.getContextPath()%>';
	FLOW.user = '<%=curPage.getUserId()%>';
	var record = <%=JsonEncoder.encode(owresult).replace("</", "<\\/")%>;
	function saveRecord() {
		var areas = document.getElementsByTagName('textarea');
		for (var i = 0; i < areas.length; i++)
			record[areas[i].id] = areas[i].value;
		if (!record.ObjectNo) {
			record.ObjectNo = '<%=h(request.getParameter("ObjectNo"))%>';
			record.ObjectType = '<%=h(request.getParameter("ObjectType"))%>';
		}
		if (flowCall('/ow/SignTaskOpinionInfo/save.serv', {owresult: record})) alert('保存成功');
	}
	function deleteRecord() {
		if (confirm('删除意见？') && flowCall('/Common/WorkFlow/deleteOpinion.serv', {TaskNo: record.SerialNo})) location.reload();
	}
</script>
</body>
</html>
