<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.RuntimeContext,com.velvora.awe.res.AppManager,com.velvora.awe.res.model.AppItem"%>
<%@ page import="com.velvora.context.ASUser,com.velvora.web.ui.mainmenu.AmarMenu,java.util.ArrayList"%>
<%-- The main page: the user, the applications and the menus of the user's roles. --%>
<%
	RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
	ASUser CurUser = CurARC.getUser();
	String sCompClientID = request.getParameter("CompClientID");
	String ctx = request.getContextPath();
%>
<html>
<head>
<title>主页</title>
<script>
function openMenu(name, url, param, type){
	var u = "<%=ctx%>/Redirector?ComponentURL=" + encodeURIComponent(url) + "&TargetWindow=_blank&OpenerClientID=<%=sCompClientID%>";
	if(param && param != "null") u += "&" + param;
	window.open(u);
}
function showMenu(a, e){}
</script>
</head>
<body>
<div id="user"><%=CurUser.getUserName()%> (<%=CurUser.getUserID()%>) <%=CurUser.getOrgName()%>
	<a href="<%=ctx%>/logout">退出</a></div>
<ul id="apps">
<% for(AppItem app : AppManager.getUserAppListAll(CurUser)){ %>
	<li><%=app.getAppName()%></li>
<% } %>
</ul>
<%=new AmarMenu(CurUser, new ArrayList<String>()).genMenuBar("mainmenu")%>
</body>
</html>
