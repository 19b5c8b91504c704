/*
 * Lists the request mappings registered with the Spring MVC handler mapping of the current
 * dispatcher, as a URI-sorted model for the MappingList view. The single handler reads the web
 * application context that DispatcherServlet stores on the request. For each mapping it takes a
 * description from the MappingInterface annotation and the handler method text, and files that
 * pair under each of the mapping's URI patterns.
 */
package com.velvora.awe.web.controller;

import com.velvora.awe.annotation.MappingInterface;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 
 * 提供SPRING框架的辅助信息
 * <br>
 * 例如：已注册的REST请求列表等
 * <br>
 *
 */
@Controller
@RequestMapping("/Common/Spring")
public class CommonSpringController {

	/**
	 * 
	 * 用于辅助开发人员找到系统中已定义的REST接口
	 * <br>
	 * 返回的结果按URI排序，解决了TREEMAP的键值类型必需实现COMPARABLE接口的问题
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
    @RequestMapping(value = "/MappingList.view")
    public ModelAndView getServiceMeta(HttpServletRequest request, ServletResponse response) {
        // Keyed by URI pattern string, so the view receives entries in natural string order. If
        // two mappings declare the same pattern, the one iterated later overwrites the earlier
        // entry.
        SortedMap<String, Object> urlmap = new TreeMap<>();
        WebApplicationContext wac = (WebApplicationContext) request.getAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        RequestMappingHandlerMapping bean = wac.getBean(RequestMappingHandlerMapping.class);
        Map<RequestMappingInfo, HandlerMethod> handlerMethods = bean.getHandlerMethods();
        for(RequestMappingInfo rmi : handlerMethods.keySet()) {
        	// The LinkedHashMap keeps desc before method in the rendered output, and one instance
        	// is shared by all patterns of the same mapping.
        	Map<String, String> mapinfo = new LinkedHashMap<>();
        	HandlerMethod handlerMethod = handlerMethods.get(rmi);
        	MappingInterface annotation = handlerMethod.getMethodAnnotation(MappingInterface.class);
        	// Handlers without the annotation get a placeholder description instead of null.
        	mapinfo.put("desc", annotation!=null?annotation.value():"<请补充说明>");
        	mapinfo.put("method", handlerMethod.toString());
        	
            Set<String> patterns = rmi.getPatternsCondition().getPatterns();
            for(String uri : patterns) {
            	urlmap.put(uri, mapinfo);
            }
		}
        // The view receives the sorted map under the single key rootField.
        ModelAndView mav = new ModelAndView("/Common/Spring/MappingList");
        Map<String, Object> datamap = new HashMap<>();
        datamap.put("rootField", urlmap);
        mav.addAllObjects(datamap);
        return mav;
    }

}
