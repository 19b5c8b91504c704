/*
 * An exception carrying a string error code alongside its message; the second constructor also
 * keeps the underlying cause for the stack trace.
 */
package com.velvora.are;

/**
 * An error of the runtime, with its message number.
 */
public class AREException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String errorCode;

	public AREException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public AREException(String errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
