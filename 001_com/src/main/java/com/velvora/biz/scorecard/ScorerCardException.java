/*
 * Exception for scorecard failures, passing a message and an optional error level to ASException.
 */
package com.velvora.biz.scorecard;

import com.velvora.are.ASException;

public class ScorerCardException extends ASException{

	private static final long serialVersionUID = 1L;

	public ScorerCardException(String sMessage) {
		super(sMessage);
	}
	
	public ScorerCardException(String sMessage,int iErrorLevel) {
		super(sMessage,iErrorLevel);
	}
}
