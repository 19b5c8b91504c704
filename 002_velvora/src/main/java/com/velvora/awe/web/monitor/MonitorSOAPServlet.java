/*
 * Answers SOAP 1.2 monitoring requests over HTTP. Every request, whatever its method, goes through
 * service to processSOAPRequest. That method rebuilds the MIME headers with getMimeHeaders, parses
 * the body into a SOAP message and reads a cmd attribute from the SOAP Body element. A status
 * command replies ok; reloadcache reloads all caches through CacheLoaderFactory and reports
 * success or failure in a RespText attribute of the reply Body. No state is kept between requests.
 */
package com.velvora.awe.web.monitor;

import com.velvora.are.ARE;
import com.velvora.dict.als.cache.CacheLoaderFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * <p>监控Servlet,供外部使用Soap协议进行访问.Ping Servlet进行线路检查，和将访问缓存进行重载。
 * </p>
 */
public class MonitorSOAPServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	/**
	 * <p>接收请求并交给Soap处理</p>
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException ,IOException {
	    // Because service is overridden rather than doGet or doPost, GET, POST and every other
	    // HTTP method reach the same handler.
	    processSOAPRequest(request,response);
	}
	
	/**
	 * <p>处理外部访问请求 </p>
	 */
	protected void processSOAPRequest(HttpServletRequest request,HttpServletResponse response)throws ServletException ,IOException {
		// These three headers stop browsers and proxies from caching the answer, and the content
		// type is set before any output is written.
		response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
        response.setContentType("application/soap+xml;charset=UTF-8");

        try {
        	// Create a message factory.
            MessageFactory factory = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);       
            // Create a SOAPMessage Object.
            SOAPMessage received = factory.createMessage(getMimeHeaders(request),request.getInputStream());

            SOAPBody reqBody = received.getSOAPBody();
            // A missing cmd attribute may come back as null or an empty string, so both fall back
            // to status; any other value than status or reloadcache gets a reply with an empty
            // Body.
            String cmd = reqBody.getAttribute("cmd");
            if (cmd==null||"".equals(cmd))cmd="status";
            
            SOAPMessage back = factory.createMessage();
            SOAPBody respBody = back.getSOAPBody();
            if ("status".equals(cmd)) {
              respBody.addAttribute(new QName("RespText"), "ok");
            }else if ("reloadcache".equals(cmd)) {
            	String sReturn = "Reload Cache SUCCESS";
            	try{
            		CacheLoaderFactory.reloadAll();
            	}catch (Exception e){
            		// A failed reload is logged and reported inside the reply instead of failing
            		// the request, so the caller still receives a well-formed SOAP message.
            		ARE.getLog(this.getClass()).error("重载所有缓存失败："+e);
            		sReturn ="Reload Cache FAILED";
            	}
              respBody.addAttribute(new QName("RespText"), sReturn);
            }
            back.writeTo(response.getOutputStream());
        }catch (SOAPException ex) {
        	ARE.getLog(this.getClass()).error("错误："+ex.getMessage());
        	// Once the reply has started streaming the status code can no longer change, so the
        	// 400 is only sent while the response is uncommitted.
        	if(!response.isCommitted())
        		response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        }
	}
	
	/**
	 *<p> 得到Soap请求的头信息. </p>
	 */
	private MimeHeaders getMimeHeaders(HttpServletRequest request) {
		// Create MimeHeaders and parse it from the HTTP request...
		MimeHeaders mimeHeaders = new MimeHeaders();
		Enumeration<String> names = request.getHeaderNames();
		while (names.hasMoreElements()) {
			String headerName = names.nextElement();
			String headerValue = request.getHeader(headerName);
			// Each header value is split on commas and every trimmed piece is added separately,
			// e.g. Accept: a, b becomes two Accept entries a and b; for a repeated header only the
			// value returned by getHeader is read.
			StringTokenizer values = new StringTokenizer(headerValue, ",");
			while (values.hasMoreTokens()) {
				mimeHeaders.addHeader(headerName, values.nextToken().trim());
			}
		}
		return mimeHeaders;
	}	
}
