package com.velvora.are.jbo;

import com.velvora.are.AREException;

/**
 * An error of JBO, with its number and the names or texts that tell what failed.
 */
public class JBOException extends AREException {
	private static final long serialVersionUID = 1L;

	/** Numbers of the errors JBO raises. */
	public static final int CLASS_NOT_FOUND = 1101, ATTRIBUTE_NOT_FOUND = 1102, NO_KEY = 1103, BAD_QUERY = 1201,
			PARAMETER_NOT_SET = 1202, DATABASE_ERROR = 1301;

	public JBOException(int errorCode, String... params) {
		this(errorCode, null, params);
	}

	public JBOException(int errorCode, Throwable cause, String... params) {
		super(String.valueOf(errorCode), "JBO-" + errorCode + ": " + String.join(" ", params), cause);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
