package com.velvora.amarscript;

import com.velvora.are.ASException;

/**
 * An error of an expression. Level 1 (the default) is an error of the expression itself and callers
 * abort; a higher level is an error of a value and callers skip the item.
 */
public class ExpressionException extends ASException {
	private static final long serialVersionUID = 1L;

	public ExpressionException(String sMessage) {
		super(sMessage);
	}

	public ExpressionException(String sMessage, int iErrorLevel) {
		super(sMessage, iErrorLevel);
	}
}
