<%@ include file="/Frame/page/ow/ow.jspf"%>
<%-- One user, or a new one when no UserID is given, and the user's roles; both are saved together. --%>
<% Json key = Json.createObject().putElement("UserID", CurPage.getParameter("UserID")); %>
<ow:form curPage="<%=CurPage%>" mapValues="<%=key%>"><ow:ow fieldset="UserInfo"/></ow:form>
<%@ include file="/Frame/page/ow/info.jspf"%>
<ow:grid curPage="<%=CurPage%>" readOnly="0" saveDWFile="<%=true%>" listParams="<%=key%>"><ow:ow fieldset="UserRoleList"/></ow:grid>
<div id="DWList0"></div>
<% for(String s : CurPage.getObjectWindowOutput()) out.print(s); %>
<script>TableFactory.draw(0, "DWList0");</script>
<input type="button" value="保存" onclick="AsForm.saveAll({UserID: $('#USERID').val()})">
<div id="DWErrors"></div>
</body>
</html>
