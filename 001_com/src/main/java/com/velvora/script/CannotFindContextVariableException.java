package com.velvora.script;

/**
 * A variable or object of a script that its context does not hold.
 */
public class CannotFindContextVariableException extends AmarScriptException {
	private static final long serialVersionUID = 1L;

	public CannotFindContextVariableException(String sMessage) {
		super(sMessage);
	}
}
