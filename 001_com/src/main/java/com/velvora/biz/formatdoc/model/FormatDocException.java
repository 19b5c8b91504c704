/*
 * Checked exception for formatted-report errors that carries only a message, which getMessage
 * returns unchanged.
 */
package com.velvora.biz.formatdoc.model;

/**
 * 格式化报告异常
 * 
 */
public class FormatDocException extends Exception{
	private static final long serialVersionUID = 1L;

	public FormatDocException(String sMessage){
        super(sMessage);
    }

	/**
	 * @return 异常信息描述
	 */
	public String getMessage() {
	    return super.getMessage();
	}
	
}
