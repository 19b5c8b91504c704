<%@ include file="/Frame/page/ow/ow.jspf"%>
<%-- The organisations. --%>
<ow:grid curPage="<%=CurPage%>" CurPage="<%=iDWCurPage%>"><ow:ow fieldset="OrgList"/></ow:grid>
<%@ include file="/Frame/page/ow/list.jspf"%>
<script>TableFactory.draw(0, "DWList0");</script>
</body>
</html>
