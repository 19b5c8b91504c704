<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Opens the main page as the top component through the redirector. --%>
<%
	response.sendRedirect(request.getContextPath() + "/Redirector?ComponentURL=" + com.velvora.awe.control.PageConstants.MAIN_ENTRY_PAGE + "&TargetWindow=_top");
%>
