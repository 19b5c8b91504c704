<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- The cities of a province (prov) or the districts of a city (city), as code,name,code,name... --%>
<jsp:useBean id="cities" class="com.velvora.awe.dw.ui.control.address.CityFetcher"/><jsp:setProperty name="cities" property="prov"/><jsp:useBean id="areas" class="com.velvora.awe.dw.ui.control.address.AreaFetcher"/><jsp:setProperty name="areas" property="city"/><%=request.getParameter("prov") != null ? cities.getCities() : areas.getAreas()%>
