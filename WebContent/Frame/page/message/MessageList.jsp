<%@ include file="/Frame/page/ow/ow.jspf"%>
<%@ page import="com.velvora.awe.dw.ASObjectModel,com.velvora.awe.message.MessageList,com.velvora.awe.message.MessageOwnerList"%>
<%-- The user's site messages: the inbox, or the sent box with component parameter Box=out; a row opens the message. --%>
<%
	boolean bSent = "out".equals(CurPage.getParameter("Box"));
	ASObjectModel doTemp = (bSent ? new MessageOwnerList(CurPage.getUser()) : new MessageList(CurPage.getUser())).getModel();
	Json listParams = Json.createObject().putElement("UserId", CurPage.getUser().getUserID());
%>
<ow:grid curPage="<%=CurPage%>" pageSize="10" CurPage="<%=iDWCurPage%>" listParams="<%=listParams%>"><ow:ow doTemp="<%=doTemp%>"/></ow:grid>
<%@ include file="/Frame/page/ow/list.jspf"%>
<script>
TableFactory.draw(0, "DWList0", function(row){
	window.open(DWContextPath + "/Redirector?ComponentURL=/Frame/page/message/MessageInfo.jsp&TargetWindow=_blank&OpenerClientID=" + DWCompClientID + "&MessageId=" + encodeURIComponent(row[0]));
});
</script>
</body>
</html>
