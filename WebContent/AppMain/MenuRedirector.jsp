<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.res.MenuManager,com.velvora.awe.res.model.MenuItem,java.net.URLEncoder"%>
<%-- Opens the page of menu MID through the redirector, with the menu's URL parameters. --%>
<%
	String mid = (String) request.getAttribute("MID");
	MenuItem mi = mid == null ? null : MenuManager.getMenuItem(mid);
	if (mi != null) {
		String param = mi.getUrlParam();
		response.sendRedirect(request.getContextPath() + "/Redirector?ComponentURL=" + URLEncoder.encode(mi.getUrl(), "UTF-8")
				+ "&TargetWindow=_top" + (param == null || param.length() == 0 ? "" : "&" + param));
		return;
	}
%>
<html><body>菜单不存在</body></html>
