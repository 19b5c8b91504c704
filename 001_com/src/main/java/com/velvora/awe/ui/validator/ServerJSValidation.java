package com.velvora.awe.ui.validator;

/**
 * Server side check of a validation expression.
 */
public interface ServerJSValidation {

	boolean valid(String expression) throws Exception;
}
