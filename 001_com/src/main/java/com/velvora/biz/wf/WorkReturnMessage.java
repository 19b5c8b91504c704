/*
 * Pairs a numeric return code with a message text, both held in public fields filled by the
 * constructor.
 */
package com.velvora.biz.wf;

public class WorkReturnMessage {
	public int ReturnCode;
	public String ReturnMessage;
	public WorkReturnMessage(int ReturnCode,String ReturnMessage){
		this.ReturnCode = ReturnCode;
		this.ReturnMessage = ReturnMessage;
	}
}
