<%@ include file="/Frame/page/ow/ow.jspf"%>
<%-- The users: a row opens its form. --%>
<ow:grid curPage="<%=CurPage%>" pageSize="1" CurPage="<%=iDWCurPage%>"><ow:ow fieldset="UserList"/></ow:grid>
<%@ include file="/Frame/page/ow/list.jspf"%>
<script>
TableFactory.draw(0, "DWList0", function(row){
	window.open(DWContextPath + "/Redirector?ComponentURL=/AppConfig/UserInfo.jsp&TargetWindow=_blank&OpenerClientID=" + DWCompClientID + "&UserID=" + encodeURIComponent(row[0]));
});
</script>
</body>
</html>
