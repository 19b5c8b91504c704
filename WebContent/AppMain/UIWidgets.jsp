<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="ui" uri="/awe-ui"%>
<%-- The page furniture tags, each in its plainest form: a page attribute, tabs and strips, tree views
     (a code table, folders and items), a wizard, a group page and captured HTML. --%>
<%
	com.velvora.awe.control.model.Page curPage = new com.velvora.awe.control.model.Page(request);
	pageContext.setAttribute("curPage", curPage);
	pageContext.setAttribute("root", new java.util.HashMap<String, Object>());
	String ctx = request.getContextPath();
%>
<html>
<head>
<title>UI</title>
<style>
.tabstrip_tab, .tabstrip_strip, .wizard_step { margin-right: 8px; padding: 2px 6px; border: 1px solid #999; }
.tabstrip_strip { display: block; }
.selected, .wizard_step.current { background: #cde; }
iframe { display: block; width: 100%; height: 40px; }
</style>
<script src="<%=ctx%>/node_modules/jquery/dist/jquery.min.js"></script>
<script src="<%=ctx%>/Frame/resources/js/tabstrip-1.0.js"></script>
<script>
var AsControl = {OpenComp: function(url, params, target){
	window.open("<%=ctx%>/Redirector?ComponentURL=" + encodeURIComponent(url) + "&TargetWindow=" + target
		+ "&OpenerClientID=<%=request.getParameter("CompClientID")%>" + (params ? "&" + params : ""), target);
}};
var AsButton = {run: function(a, action, e){ action(); }};
function showTabStrip(rows, type, container){
	var ts = new TabStrip(container, "", type, container);
	rows.forEach(function(r, i){ if(r[0] == "true") ts.addDataItem("T" + i, r[1], r[2], true, r[4] == "true", r[5]); });
	ts.init();
}
function oHTMLTreeView(tree){
	function ul(storys){
		return "<ul>" + storys.map(function(s){
			return "<li>" + (s.check ? "<input type='checkbox'>" : "") + s.text + (s.storys.length ? ul(s.storys) : "") + "</li>";
		}).join("") + "</ul>";
	}
	document.write("<b>" + tree.name + "</b>" + ul(tree.storys));
}
$.fn.wizard = function(items, defId){
	return this.html($.map(items, function(item){
		return $("<span class='wizard_step'/>").text(item.sort + ". " + item.name).toggleClass("current", item.id == defId);
	}));
};
</script>
</head>
<body>
<ui:pageset curPage="${curPage}" name="RightType" value="ReadOnly"/>
<p>RightType: <%=curPage.getAttribute("RightType")%></p>

<ui:buttons curPage="${curPage}">
	<ui:button text="查看" action="alert('查看')"/>
	<ui:button text="删除" action="alert('删除')" right="All"/>
	<ui:buttonPrint text="打印"/>
</ui:buttons>
<div id="buttons">${buttons.html}</div>

<ui:tab curPage="${curPage}">
	<ui:tabItem text="客户信息" url="/Customer/CustomerInfo.jsp" paramstr="CustomerID=C0001"/>
	<ui:tabItem text="所属机构" url="/Customer/CustomerOrg.jsp"/>
	<ui:tabItem text="停用" enable="false"/>
</ui:tab>
<div id="tabs"></div><script>showTabStrip(${tab.TabStrip}, "${tab.TabStripType}", "#tabs");</script>

<ui:strip curPage="${curPage}" bindName="strip">
	<ui:tabItem text="基本信息" height="30px"/>
	<ui:tabItem text="联系信息" height="30px"/>
</ui:strip>
<div id="strips"></div><script>showTabStrip(${strip.TabStrip}, "${strip.TabStripType}", "#strips");</script>

<ui:treeview curPage="${curPage}" name="语言" codeNo="Language" bindName="codeTree"/>
<script>${codeTree.generateHTMLTreeView()}</script>
<ui:treeview curPage="${curPage}" name="菜单" multiSelect="true">
	<ui:treeFolder id="01" name="系统管理">
		<ui:treeItem id="0101" name="用户管理" value="UserList"/>
		<ui:treeItem id="0102" name="机构管理" value="OrgList"/>
	</ui:treeFolder>
	<ui:treeItem id="02" name="客户列表" value="CustomerList"/>
</ui:treeview>
<script>${treeView.generateHTMLTreeView()}</script>

<ui:wizard id="02" root="${root}">
	<ui:wizardItem id="01" name="基本信息" sort="1"/>
	<ui:wizardItem id="02" name="所属机构" sort="2"/>
</ui:wizard>
${root.wizardHtml}

<ui:groupModel name="CustomerView" curPage="${curPage}"/>
<div style="position: relative; height: 120px;">${groupModel.html}</div>

<ui:custHtml appendName="note"><p><b>说明</b>：custHtml 标签捕获的内容</p></ui:custHtml>
${note}
</body>
</html>
