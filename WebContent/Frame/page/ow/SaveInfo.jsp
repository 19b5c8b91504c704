<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.are.jbo.BizObject,com.velvora.are.lang.json.Json,com.velvora.are.lang.json.JsonEncoder,com.velvora.awe.dw.ui.info.DefaultAction,java.util.regex.Matcher,java.util.regex.Pattern"%>
<%-- Saves the posted form through its data object's business process; answers {status, errors, keys}: the values of the
     placeholders of the form's where clause, which find the saved record again. --%><%
	DefaultAction action = new DefaultAction(request, request.getParameter("UPDATED_FIELD"));
	boolean bOK = action.run(request.getParameter("SERIALIZED_JBO"), request.getParameter("SERIALIZED_ASD"), request.getParameter("SYS_ACTION"), null);
	Json result = Json.createObject().putElement("status", bOK ? "success" : "fail").putElement("errors", action.getErrors());
	Json keys = Json.createObject();
	if(bOK){
		BizObject bo = action.getBizObjects()[0];
		for(Matcher m = Pattern.compile(":(\\w+)").matcher(action.getAsObj().getJboWhere()); m.find();)
			keys.putElement(m.group(1), bo.getAttribute(m.group(1)).getString());
	}
	out.print(JsonEncoder.encode(result.putElement("keys", keys)));
%>
