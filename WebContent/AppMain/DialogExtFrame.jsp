<%@ include file="/AppMain/DialogFrame.jsp"%>
