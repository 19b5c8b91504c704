<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.are.lang.json.Json,com.velvora.are.lang.json.JsonEncoder,com.velvora.awe.dw.ui.list.ListAction"%>
<%-- Saves the posted rows of a list (data: <root><row index><col name>value</col></row></root>) or deletes the posted
     objects, through the list's business process; answers {status, errors}. --%><%
	String sData = request.getParameter("data");
	ListAction action = new ListAction(request, sData == null ? "" : sData);
	boolean bOK = action.run(request.getParameter("SERIALIZED_JBO"), request.getParameter("SERIALIZED_ASD"), request.getParameter("SYS_ACTION"), null);
	out.print(JsonEncoder.encode(Json.createObject().putElement("status", bOK ? "success" : "fail").putElement("errors", action.getErrors())));
%>
