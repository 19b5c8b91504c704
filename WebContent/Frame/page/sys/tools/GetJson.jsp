<%@ page contentType="application/json; charset=UTF-8"%>
<%@ include file="method.jspf"%>
