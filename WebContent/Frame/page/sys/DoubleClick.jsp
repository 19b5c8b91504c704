<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.RuntimeContext"%>
<%
	RuntimeContext CurARC = session == null ? null : (RuntimeContext)session.getAttribute("CurARC");
	String info = CurARC == null || CurARC.getErrInfo() == null ? "" : CurARC.getErrInfo();
%>
<html><body><div id="message">请求正在处理，请勿重复提交。</div><div id="info"><%=info%></div></body></html>
