<%@ include file="/Frame/page/ow/ow.jspf"%>
<%-- The exchange rates: prices are edited in the list, a chosen row can be deleted. --%>
<ow:grid curPage="<%=CurPage%>" pageSize="2" readOnly="0" saveDWFile="<%=true%>" CurPage="<%=iDWCurPage%>"><ow:ow fieldset="ERateList"/></ow:grid>
<%@ include file="/Frame/page/ow/list.jspf"%>
<script>TableFactory.draw(0, "DWList0");</script>
<input type="button" value="保存" onclick="AsList.save(0)"> <input type="button" value="删除" onclick="AsList.remove(0)">
<div id="DWErrors"></div>
</body>
</html>
