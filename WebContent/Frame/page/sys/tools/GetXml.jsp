<%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ page import="com.velvora.awe.RuntimeContext,com.velvora.awe.util.JavaMethod,com.velvora.awe.util.JavaMethodArg,com.velvora.awe.util.JavaMethodReturn"%>
<%-- The data of a chart: runs the server method named by the page's argument object (ChartHelp) for the user. --%>
<%
	RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
	JavaMethodArg arg = JavaMethodArg.getJavaMethodArg(request.getParameter(JavaMethodArg.getUrlParameterName()));
	JavaMethodReturn ret = JavaMethod.run(arg, CurARC.getUser());
	out.print(ret.isOk() ? ret.getResult() : ret.getCode() + " " + ret.getResult());
%>
