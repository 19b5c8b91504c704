/*
 * Signals workflow failures as an ASException, carrying a message and optionally an integer error
 * code passed straight to the superclass.
 */
package com.velvora.biz.wf;

import com.velvora.are.ASException;

/**
 * 工作流程相关的异常.
 *
 */
public class WorkFlowException extends ASException
{

	private static final long serialVersionUID = 1L;

	public WorkFlowException(String sMessage)
	{
        super(sMessage);
    }

    public WorkFlowException(String sMessage,int iErrorCode)
    {
        super(sMessage,iErrorCode);
    }
	
}
