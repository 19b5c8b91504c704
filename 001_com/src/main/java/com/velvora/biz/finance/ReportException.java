/*
 * Finance report error type; both constructors pass the message, and optionally an error level,
 * unchanged to ASException.
 */
package com.velvora.biz.finance;

import com.velvora.are.ASException;

public class ReportException extends ASException {
	private static final long serialVersionUID = 8687623714156835069L;

	public ReportException(String sMessage){
		super(sMessage);
	}
	
	public ReportException(String sMessage,int iErrorLevel){
		super(sMessage,iErrorLevel);
	}
}
