<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.RuntimeContext,com.velvora.awe.res.AppManager,com.velvora.awe.res.model.AppItem"%>
<%@ page import="com.velvora.context.ASUser,com.velvora.web.ui.mainmenu.AmarMenu,java.util.ArrayList"%>
<%@ page import="com.velvora.app.worktip.DefaultWorkTips,com.velvora.app.worktip.WorkTip"%>
<%-- The main page: the user, the applications, the menus of the user's roles and the work tips. --%>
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
<ul id="worktips">
<% for(WorkTip tip : new DefaultWorkTips().information){ %>
	<li data-runner="<%=tip.getRunner()%>"><%=tip.getText()%><ul></ul></li>
<% } %>
</ul>
<script>
// Each default tip's runner counts its tips into the <em> and lists them.
document.querySelectorAll("#worktips > li").forEach(function(li){
	fetch("<%=ctx%>/AppMain/WorkTip/run.serv", {method: "POST", headers: {"Content-Type": "application/json"},
		body: JSON.stringify({body: {Runner: li.dataset.runner}})}).then(function(r){ return r.json(); }).then(function(sm){
		var tips = JSON.parse(sm.sysHead.responseMessage || "[]");
		li.querySelector("em").textContent = tips.reduce(function(n, t){ return n + t.num; }, 0);
		tips.forEach(function(t){ var i = document.createElement("li"); i.innerHTML = t.text; li.lastElementChild.appendChild(i); });
	});
});
</script>
</body>
</html>
