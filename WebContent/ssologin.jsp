<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.control.model.ParameterUtil,com.velvora.awe.sso.SSOService,com.velvora.awe.util.encrypt.SM2Encrypt"%>
<%-- The login form: the password goes to the SSO service encrypted with the service's SM2 public key. --%>
<%
	String goUrl = (String)request.getAttribute(SSOService.SSO_GO_URL);
	String error = (String)request.getAttribute("ErrorMessage");
%>
<html>
<head>
<title>登录</title>
<script src="<%=request.getContextPath()%>/node_modules/sm-crypto/dist/sm2.js"></script>
<script>
function doLogin(form){
	form.p8w.value = "1@!S" + sm2.doEncrypt(form.password.value, "<%=SM2Encrypt.getPublicKey()%>", 1) + "0@!O";
	form.password.value = "";
	return true;
}
</script>
</head>
<body>
<form id="login" method="post" action="<%=request.getContextPath()%>/ssoservice" onsubmit="return doLogin(this);">
	<input type="hidden" name="continue" value="<%=ParameterUtil.getSafeHtml(goUrl == null ? "" : goUrl)%>"/>
	<input type="hidden" name="p8w"/>
	<div id="error"><%=ParameterUtil.getSafeHtml(error == null ? "" : error)%></div>
	<div>帐号 <input type="text" name="account"/></div>
	<div>密码 <input type="password" name="password"/></div>
	<div><input type="submit" value="登录"/></div>
</form>
</body>
</html>
