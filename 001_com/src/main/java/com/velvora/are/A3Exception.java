package com.velvora.are;

/**
 * An application error carrying an error code and a message for the user.
 */
public class A3Exception extends Exception {
	private static final long serialVersionUID = 1L;
	private final String errorCode;

	public A3Exception(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
