/*
 * Signals evaluation failures, such as a missing evaluation record, with a message and an optional
 * error level passed to ASException.
 */
package com.velvora.biz.evaluate;

import com.velvora.are.ASException;

public class EvaluateException extends ASException {
	private static final long serialVersionUID = 1L;

	public EvaluateException(String sMessage)
	{
		super(sMessage);
	}
		
	public EvaluateException(String sMessage,int iErrorLevel)
	{
		super(sMessage,iErrorLevel);
	}

}
