package com.velvora.script;

/**
 * An error of a value (a conversion, a division by zero): level 2, so callers skip the item.
 */
public class AnythingException extends AmarScriptException {
	private static final long serialVersionUID = 1L;

	public AnythingException(String sMessage) {
		super(sMessage, 2);
	}
}
