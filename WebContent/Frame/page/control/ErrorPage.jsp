<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isErrorPage="true"%>
<html><body><div id="message">系统错误</div><div id="info"><%=exception == null ? "" : com.velvora.awe.control.model.ParameterUtil.getSafeHtml(String.valueOf(exception.getMessage()))%></div></body></html>
