<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.io.ByteArrayOutputStream,java.util.Base64,com.velvora.are.jbo.JBOTransaction,com.velvora.awe.control.model.Component,com.velvora.awe.RuntimeContext,com.velvora.biz.workflow.util.ImageCreator"%>
<%-- The diagram of a flow with the path an object took in red (FlowNo, ObjectType, ObjectNo). --%>
<%
	Component comp = ((RuntimeContext) session.getAttribute("CurARC")).getCompSession().lookUp(request.getParameter("CompClientID"));
	ByteArrayOutputStream image = new ByteArrayOutputStream();
	new ImageCreator(comp.getAttribute("FlowNo"), comp.getAttribute("ObjectType"), comp.getAttribute("ObjectNo"),
			JBOTransaction.NO_TRANSACTION, application.getRealPath("/Frame/page/resources/images/flow")).run(image);
%>
<html>
<head><title>流程图</title></head>
<body><img src="data:image/jpeg;base64,<%=Base64.getEncoder().encodeToString(image.toByteArray())%>"></body>
</html>
