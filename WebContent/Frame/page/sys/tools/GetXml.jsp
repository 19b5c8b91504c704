<%@ page contentType="text/xml; charset=UTF-8"%>
<%@ include file="method.jspf"%>
