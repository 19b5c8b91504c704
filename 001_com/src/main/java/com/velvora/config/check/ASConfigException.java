/*
 * Configuration error type that only passes its message and optional error level to ASException.
 */
package com.velvora.config.check;

import com.velvora.are.ASException;

class ASConfigException extends ASException {

	private static final long serialVersionUID = 1L;

	public ASConfigException(String sMessage){
		super(sMessage);
	}
	
	public ASConfigException(String sMessage,int iErrorLevel){
		super(sMessage,iErrorLevel);
	}
	
}
