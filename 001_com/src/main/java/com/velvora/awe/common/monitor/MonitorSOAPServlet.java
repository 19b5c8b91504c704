/*
 * Answers monitor commands sent as SOAP 1.2 messages; it is the receiving side of
 * MonitorSOAPClient. Each request's HTTP headers are copied into MIME headers so SAAJ can parse
 * the body. The body's "cmd" attribute picks the action, and the reply carries its result in a
 * "RespText" body attribute.
 */
package com.velvora.awe.common.monitor;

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

public class MonitorSOAPServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	@Override
	public void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		processSOAPRequest(req,resp);
	}
	protected void processSOAPRequest(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("application/soap+xml;charset=UTF-8");
		try{
			MessageFactory factory = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
			SOAPMessage requestMsg = factory.createMessage(getMimeHeaders(request),request.getInputStream());
			SOAPBody sb = requestMsg.getSOAPBody();
			
			String cmd = sb.getAttribute("cmd");
			// A missing or empty command is treated as "status".
			if(cmd == null || "".equals(cmd))
				cmd = "status";
			
			SOAPMessage back = factory.createMessage();
			SOAPBody soa = back.getSOAPBody();
			
			// "status" always answers "ok", and "reloadcache" answers with whether
			// CacheLoaderFactory.reloadAll threw. Any other command gets a reply body with no
			// RespText attribute.
			if("status".equals(cmd)){
				
				soa.addAttribute(new QName("RespText"), "ok");
			
			}else if("reloadcache".equals(cmd)){
				String sReturn = "Reload Cache SUCCESS";
				try {
					CacheLoaderFactory.reloadAll();
				} catch (Exception e) {
					ARE.getLog().error("重载所有缓存失败："+e);
					sReturn = "Reload Cache FAILED";
				}
				
				soa.addAttribute(new QName("RespText"), sReturn);
			}
			back.writeTo(response.getOutputStream());
		}
		catch (SOAPException ex){
			System.out.println("错误："+ex.getMessage());
			// A 400 can only be sent while nothing has been written to the client; after the
			// response is committed the error is only printed.
			if(!response.isCommitted())
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
		}
	}

	private MimeHeaders getMimeHeaders(HttpServletRequest request) {
		MimeHeaders mimeHeaders = new MimeHeaders();

		Enumeration<String> e = request.getHeaderNames();
		while (e.hasMoreElements()) {
			String headerName = e.nextElement();
			String headerValue = request.getHeader(headerName);
			// Comma-separated values become separate entries, e.g. "Accept: a, b" adds "a" and "b"
			// under Accept. A value without commas, such as a Content-Type with a charset
			// parameter, stays whole.
			StringTokenizer values = new StringTokenizer(headerValue, ",");
			while (values.hasMoreTokens()) {
				mimeHeaders.addHeader(headerName, values.nextToken().trim());
			}
		}
		return mimeHeaders;
	}
}
