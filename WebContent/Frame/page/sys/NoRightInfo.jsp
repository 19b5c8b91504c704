<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.RuntimeContext"%>
<%
	RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
	String info = CurARC == null || CurARC.getErrInfo() == null ? "" : CurARC.getErrInfo();
%>
<html><body><div id="message">没有权限</div><div id="info"><%=info%></div></body></html>
