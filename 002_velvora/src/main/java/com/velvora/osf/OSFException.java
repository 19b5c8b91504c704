package com.velvora.osf;

import java.util.Arrays;

/**
 * An error of OSF: a service not found, a server model not configured, a call that failed.
 */
public class OSFException extends Exception {
	private static final long serialVersionUID = 1L;

	public OSFException(String message) {
		super(message);
	}

	/** An error of that number, told of by the arguments. */
	public OSFException(int code, Object[] args) {
		super("[OSF-" + code + "]" + Arrays.asList(args));
	}
}
