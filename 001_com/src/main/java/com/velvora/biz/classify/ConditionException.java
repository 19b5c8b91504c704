/*
 * Checked exception that stores its own message text, which getMessage returns instead of the one
 * held by Exception.
 */
package com.velvora.biz.classify;

class ConditionException extends Exception
{
	private static final long serialVersionUID = 1L;
	String Message; //  错误信息

    public ConditionException(String Message)
    {
        this.Message = Message;
    }

    public String getMessage()
    {
        return Message;
    }

}
