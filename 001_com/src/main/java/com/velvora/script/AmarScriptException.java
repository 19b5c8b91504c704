package com.velvora.script;

import com.velvora.amarscript.ExpressionException;

/**
 * An error of a script: level 1, unless given, as for an expression that cannot be read.
 */
public class AmarScriptException extends ExpressionException {
	private static final long serialVersionUID = 1L;

	public AmarScriptException(String sMessage) {
		super(sMessage);
	}

	public AmarScriptException(String sMessage, int iErrorLevel) {
		super(sMessage, iErrorLevel);
	}
}
