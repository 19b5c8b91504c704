<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.RuntimeContext,com.velvora.awe.control.model.Component,com.velvora.awe.control.model.Page,com.velvora.awe.control.model.ParameterUtil"%>
<%@ page import="com.velvora.awe.message.MessageInfo,com.velvora.are.jbo.JBOFactory,com.velvora.are.jbo.JBOTransaction,com.velvora.context.ASUser"%>
<%-- A site message: opened with the component parameter MessageId it is marked read and shown with
	its thread; the form sends a message (or the reply) to the users named, ids separated by commas. --%>
<%
	RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
	ASUser CurUser = CurARC.getUser();
	String sCompClientID = request.getParameter("CompClientID");
	Component CurComp = CurARC.getCompSession().lookUp(sCompClientID);
	if ("POST".equals(request.getMethod())) {
		MessageInfo message = new MessageInfo();
		message.setMessageId(request.getParameter("MessageId"));
		message.setUser(CurUser.getUserID());
		message.setUsers(request.getParameter("Users"));
		message.setTitle(request.getParameter("Title"));
		message.setMessage(request.getParameter("Message"));
		message.setRelative(CurComp.getParameter("MessageId"));
		message.setSend(request.getParameter("Send"));
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		try {
			message.save(tx);
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		}
	}
	MessageInfo info = new MessageInfo(CurUser, new Page(CurComp));
%>
<html>
<head><title>站内消息</title></head>
<body>
<pre id="message"><%=ParameterUtil.getSafeHtml(info.getJsonData())%></pre>
<form method="post" action="<%=request.getContextPath() + request.getServletPath()%>?CompClientID=<%=sCompClientID%>">
	<input type="hidden" name="Send" value="true"/>
	收件人 <input name="Users"/> 标题 <input name="Title"/><br/>
	<textarea name="Message"></textarea><br/>
	<input type="submit" value="发送"/>
</form>
</body>
</html>
