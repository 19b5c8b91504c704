/*
 * Turns any exception that escapes a handler into a logged error and a response chosen by URI
 * suffix. It rolls back and removes the request's JBO transaction, wraps the exception in
 * AWEException, and tags the log with a serial number from DBKeyUtil. It then returns a JSON
 * ServiceMessageView for .serv and .osrv, the error page view for .jsp, or an EmptyView for
 * anything else. ServiceMessageView builds the JSON reply from the model, turning an exception
 * entry into the response code and message.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.A3Exception;
import com.velvora.are.ARE;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.are.sql.tools.DBKeyUtil;
import com.velvora.awe.AWEException;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;

public class ControllerExceptionResolver implements HandlerExceptionResolver {

	public static final String ERROR_PAGE = "/errorpage";

	private final Logger log = LoggerFactory.getLogger(ControllerExceptionResolver.class);

	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		String uri = request.getRequestURI();
		
		//非JSP、非SERV请求的IO异常只记录调试日志
		boolean debugOnly = ex instanceof IOException && !uri.endsWith(".jsp") && !uri.endsWith(".serv");
		// For example, an IOException on /a/b.css is logged at debug level with its message only,
		// while one on /a/b.serv is logged at error level with the stack trace.
		if(debugOnly)
			log.debug(new StringBuilder("[CTRL-ERROR]{").append(request.getServletPath()).append("}{").append(System.currentTimeMillis()).append("}{").append(getHandlerMethd(handler)).append("}").append(ex.getLocalizedMessage()).toString());
		else 
			log.error(new StringBuilder("[CTRL-ERROR]{").append(request.getServletPath()).append("}{").append(System.currentTimeMillis()).append("}{").append(getHandlerMethd(handler)).append("}").toString(), ex);
		
		// This is the same attribute that ControllerBase.transaction fills. Rolling it back and
		// removing it leaves no open transaction on the request. A rollback failure is only
		// logged, so the error response is still built.
		JBOTransaction tx = (JBOTransaction)request.getAttribute("_JBO_TX");
		if(tx!=null){
			try {
				tx.rollback();
			} catch (JBOException e) {
				log.error("[JBO]Transaction rollback error.", e);
			}
			request.removeAttribute("_JBO_TX");
		}

		ModelAndView mv = new ModelAndView();

		AWEException awee = new AWEException(ex);

		// The serial number ties the log line to the ESNO value returned to .serv and .osrv
		// callers.
		String esno = DBKeyUtil.getSerialNo("ESNO");

		String sMessage = new StringBuilder("ControllerException ESNO=").append(esno).append("|").append(awee.getMessage()).toString();
		if(debugOnly)
			log.debug(sMessage);
		else
			log.error(sMessage, awee);

		mv.addObject("exception", awee);
		
		// Suffix decides the view: .serv and .osrv get JSON, .jsp gets the ERROR_PAGE view name,
		// and anything else renders nothing.
		if(uri.endsWith(".serv") || uri.endsWith(".osrv")){
			mv.setView(new ServiceMessageView());
			mv.addObject("ESNO", esno);
		}else if(uri.endsWith(".jsp")){
			mv.setViewName(ERROR_PAGE);
		}else{
			mv.setView(new EmptyView());
		}

		return mv;
	}

	/**
	 * Describes the handler for log lines: the Java method signature, the resource locations for
	 * static resources, or an empty string otherwise.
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
	 * Renders nothing when no response body is required.
	 */
    public static class EmptyView implements View {
        @Override
        public void render(Map<String, ?> map, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        	//intentionally empty
        }
    }

    /**
     * Renders message as application/JSON via JsonEncoder
     */
    public static class ServiceMessageView implements View {
        public static final String CONTENT_TYPE = "application/json;charset=UTF-8";

        @Override
        public String getContentType() {
            return CONTENT_TYPE;
        }

        @Override
        public void render(
                Map<String, ?> model,
                HttpServletRequest request,
                HttpServletResponse response
        ) throws Exception {
        	// Starts from an OK message. An exception entry in the model overwrites the response
        	// code and message, and every other non-null entry goes into the body, so ESNO appears
        	// as a body element.
        	ServiceMessage<String> mess = ServiceMessage.getOKMessage("");
        	Json messageBody = Json.createObject();
        	for(Map.Entry<String, ?> e : model.entrySet()){
        		String k = e.getKey();
        		Object v = e.getValue();
        		if(k==null||v==null)
        			continue;
        		if(v instanceof Exception){
        			String respCode = "";
					if(v instanceof A3Exception){
						String errorCode = ((A3Exception)v).getErrorCode();
						try {
							int errorNumber = 99;
							// Non-digits are stripped from the error code, so "E0123" becomes 123
							// and respCode becomes "123". A blank code gives 99. A code with no
							// digits fails to parse and leaves respCode empty.
							errorNumber = StringX.isSpace(errorCode) ? 99 : Integer.parseInt(errorCode.replaceAll("[^0-9]", ""));
							respCode = new StringBuilder().append(errorNumber).toString();
						} catch (Exception e1) {
							ARE.getLog(this.getClass()).warn(e1);
						}
					}else if(v instanceof AWEException){
        				respCode = ((AWEException)v).getMesssageNo();
        			}
        			mess.getSysHead().setResponseCode(respCode);
        			mess.getSysHead().setResponseMessage(((Exception)v).getLocalizedMessage());
        		}else{
        			messageBody.putElement(k, v);
        		}
        	}
        	mess.setBody(messageBody);
            response.setContentType(CONTENT_TYPE);
            PrintWriter w = response.getWriter();
            JsonEncoder.encode(mess, w);
            w.flush();
            w.close();
        }
    }
}
