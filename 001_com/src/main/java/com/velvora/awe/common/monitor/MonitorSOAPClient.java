/*
 * Sends one command to a remote monitor servlet as a SOAP 1.2 message and returns the text it
 * answers with. The command is carried as a "cmd" attribute on the request body, and the answer is
 * read back from the reply body's "RespText" attribute. getServerStatus is the shortcut for the
 * "status" command.
 */
package com.velvora.awe.common.monitor;

import com.velvora.are.ARE;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class MonitorSOAPClient {
	public static String getServerStatus(String url) {
		return getResponse(url, "status");
	}
	public static String getResponse(String sUrl,String sCmd) {
		SOAPConnection con = null;
		String sReturn = "";
		try {
			SOAPConnectionFactory scf = SOAPConnectionFactory.newInstance();
			con = scf.createConnection();

			MessageFactory fac = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
			SOAPMessage msg = fac.createMessage();
			SOAPBody sb = msg.getSOAPBody();
			sb.addAttribute(new QName("cmd"),sCmd);
			msg.setContentDescription("application/soap+xml");			

			// For sUrl "X" the message is posted to "X/servlet/monitor". A SOAP or
			// unsupported-operation failure is only logged and leaves sReturn as the empty string.
			SOAPMessage reply = con.call(msg, sUrl+"/servlet/monitor");
			SOAPBody ss = reply.getSOAPBody();
			sReturn = ss.getAttribute("RespText");
		}
		catch (SOAPException ex) {
			ARE.getLog().error("SOAPException",ex);
		} catch (UnsupportedOperationException ex) {
			ARE.getLog().error("UnsupportedOperationException",ex);
		} finally{
			// con stays null if creating the connection failed, so only an opened connection is
			// closed.
			if(con!=null){
				try {
					con.close();
				} catch (SOAPException e) {
					e.printStackTrace();
				}
			}
		}

		return sReturn;
	}
}
