/*
 * Checked exception that carries an error level, which is 1 unless the two-argument constructor
 * sets another.
 */
package com.velvora.are;

/**
 * 该类继承自Exception，用来存放错误信息的
 *
 */
public class ASException extends Exception { 
	private int ErrorLevel=1 ;
	private static final long serialVersionUID = 1L;
    
    public ASException(String sMessage){
    	super(sMessage);
    }
    
    public ASException(String sMessage ,int iErrorLevel){
    	super(sMessage);
    	this.ErrorLevel = iErrorLevel ;
    }
    
    public String getMessage(){
    	// Prefixes an HTML line break, so the message "x" reads "<br>x".
    	return "<br>"+super.getMessage() ;
    }
    
    public int getErrorLevel(){
    	return this.ErrorLevel ;
    }
}
