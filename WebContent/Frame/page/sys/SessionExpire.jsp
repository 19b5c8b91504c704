<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.RuntimeContext"%>
<%
	RuntimeContext CurARC = session == null ? null : (RuntimeContext)session.getAttribute("CurARC");
	String info = CurARC == null || CurARC.getErrInfo() == null ? "" : CurARC.getErrInfo();
%>
<html><body><div id="message">会话已失效，请重新登录。</div><div id="info"><%=info%></div><a href="<%=request.getContextPath()%>/">登录</a></body></html>
