<%@ include file="/Frame/page/ow/ow.jspf"%>
<%-- The exchange rates. --%>
<ow:grid curPage="<%=CurPage%>" pageSize="2" CurPage="<%=iDWCurPage%>"><ow:ow fieldset="ERateList"/></ow:grid>
<%@ include file="/Frame/page/ow/list.jspf"%>
<script>TableFactory.draw(0, "DWList0");</script>
</body>
</html>
