package com.velvora.are.jbo;

/**
 * Raised for a JBO class whose table does not exist.
 */
public class JBOClassNotFoundException extends JBOException {
	private static final long serialVersionUID = 1L;

	public JBOClassNotFoundException(String className) {
		super(CLASS_NOT_FOUND, "Class not found:", className);
	}
}
