/*
 * Interceptor that writes trace lines at handler start, after the handler, and after rendering. It
 * also commits the request's JBO transaction once the handler returns. It reads the _JBO_TX
 * attribute that ControllerBase.transaction sets, commits it and removes it, so a later lookup in
 * the same request would create a fresh transaction.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.jbo.JBOTransaction;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;

/**
 * 
 * 记录REST请求的开始与结束时刻
 * 并提交本次请求相关的JBO事务
 * 
 *
 */
public class ControllerFinalHandler implements HandlerInterceptor {
    
	private final Logger log = LoggerFactory.getLogger(ControllerFinalHandler.class);
	
	/**
	 * Same description as in ControllerExceptionResolver: the method signature, the resource
	 * locations, or an empty string.
	 */
	private String getHandlerMethd(Object handler){
		String handlerMethd = "";
		if (handler instanceof HandlerMethod) {
			Method hm = ((HandlerMethod)handler).getMethod();
			handlerMethd = hm.toString();
		}else if(handler instanceof ResourceHttpRequestHandler){
			handlerMethd = (((ResourceHttpRequestHandler)handler).getLocations()).toString();
		}
		return handlerMethd;
	}

    /**
     * 请求处理之前进行调用（Controller方法调用之前）
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
    	// The guard avoids building the log string when trace is off. Returning true always lets
    	// the request continue.
    	if(log.isTraceEnabled())
    		log.trace(new StringBuilder("[CTRL-START]{").append(request.getServletPath()).append("}{").append(System.currentTimeMillis()).append("}{").append(getHandlerMethd(handler)).append("}").toString());
        return true;
    }
 
    /**
     * 在业务处理器（Controller类中方法）处理完请求后，但DispatcherServlet向客户端返回请求前被调用，
     * 可在该方法中添加Model属性、以及对ModelAndView处理等。
     */
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView mv) throws Exception {
    	// The commit happens before the view renders. A commit failure propagates as an exception
    	// from this interceptor.
    	JBOTransaction tx = (JBOTransaction)request.getAttribute("_JBO_TX");
		if(tx!=null){
			tx.commit();
			request.removeAttribute("_JBO_TX");
		}
		
		if(log.isTraceEnabled())
			log.trace(new StringBuilder("[CTRL-END]{").append(request.getServletPath()).append("}{").append(System.currentTimeMillis()).append("}{").append(mv).append("}{").append(getHandlerMethd(handler)).append("}").toString());
    }
 
    /**
     * 整个请求处理完毕后被调用。
     */
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse res, Object handler, Exception ex) throws Exception {
		// Runs whether or not the handler threw, and only logs.
		if(log.isTraceEnabled())
			log.trace(new StringBuilder("[CTRL-RENDED]{").append(request.getServletPath()).append("}{").append(System.currentTimeMillis()).append("}{").append(getHandlerMethd(handler)).append("}").toString());
	}

}
