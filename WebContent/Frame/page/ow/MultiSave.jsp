<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Saves the windows of a composite page (data: one JSON entry per window) in one transaction. --%><%
	new com.velvora.awe.dw.ui.multipage.MultiPageSaver().doPost(request, response);
%>
