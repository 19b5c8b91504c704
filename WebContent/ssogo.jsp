<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.control.model.ParameterUtil,com.velvora.awe.sso.SSOService"%>
<%-- After a successful login: go on to the page the user asked for, in the top window when isSwitchTop says so. --%>
<%
	String goUrl = ParameterUtil.getSafeParamter((String)request.getAttribute(SSOService.SSO_GO_URL));
	String target = "true".equals(request.getAttribute("isSwitchTop")) ? "top" : "self";
%>
<html>
<head><script>window.<%=target%>.location.href = "<%=goUrl%>";</script></head>
<body><a href="<%=goUrl%>">继续</a></body>
</html>
