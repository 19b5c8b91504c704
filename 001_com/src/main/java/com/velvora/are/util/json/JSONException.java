package com.velvora.are.util.json;

/**
 * JSON text that cannot be read.
 */
public class JSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
