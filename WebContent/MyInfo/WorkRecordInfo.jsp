<%@ include file="/Frame/page/ow/ow.jspf"%>
<%-- One work record, or a new one when no SerialNo is given. --%>
<ow:form curPage="<%=CurPage%>" mapValues='<%=Json.createObject().putElement("SerialNo", CurPage.getParameter("SerialNo"))%>'><ow:ow fieldset="WorkRecordInfo"/></ow:form>
<%@ include file="/Frame/page/ow/info.jspf"%>
<input type="button" value="保存" onclick="AsForm.save()">
<div id="DWErrors"></div>
</body>
</html>
