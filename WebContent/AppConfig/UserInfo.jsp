<%@ include file="/Frame/page/ow/ow.jspf"%>
<%-- One user, or a new one when no UserID is given. --%>
<ow:form curPage="<%=CurPage%>" mapValues='<%=Json.createObject().putElement("UserID", CurPage.getParameter("UserID"))%>'><ow:ow fieldset="UserInfo"/></ow:form>
<%@ include file="/Frame/page/ow/info.jspf"%>
</body>
</html>
