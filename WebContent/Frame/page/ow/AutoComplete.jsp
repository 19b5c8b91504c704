<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.are.lang.json.Json,com.velvora.are.lang.json.JsonEncoder,com.velvora.awe.dw.ui.keyfilter.TradeKey,com.velvora.awe.dw.ui.keyfilter.TradeKeySearch"%>
<%-- The autocomplete keys of a data object column that begin with the typed key, as [{key,value,title}]. --%><%
	String sDono = request.getParameter("dono"), sColName = request.getParameter("colName");
	Json list = Json.createArray();
	for(Object o : TradeKeySearch.getInstance(sDono, sColName).getCacheOutput(sDono, sColName, request.getParameter("key"))){
		TradeKey key = (TradeKey)o;
		list.putElement(Json.createObject().putElement("key", key.key).putElement("value", key.value).putElement("title", key.title));
	}
	out.print(JsonEncoder.encode(list));
%>
