/*
 * Wraps a script-library value so expression results reach callers as this package's own type.
 */
package com.velvora.amarscript;

import com.velvora.script.Anything;

/**
 * The value of an expression.
 */
public class Any extends Anything {

	public Any(int iValue) {
		super(null, iValue);
	}

	public Any(String sType, String sValue) throws Exception {
		super(null, sType, sValue);
	}

	Any(Anything value) {
		super(value);
	}
}
