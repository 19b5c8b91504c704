package com.velvora.are.jbo.ql;

import com.velvora.are.jbo.BizObjectClass;

/**
 * A class in a query's FROM or UPDATE with its alias: "O" for the parsed class, "jbo.x.Y y" for another.
 */
public class JBOClass extends Element {
	private final String alias;
	final BizObjectClass bizObjectClass;

	JBOClass(BizObjectClass bizObjectClass, String expression, String alias) {
		super(CLASS, expression, bizObjectClass.getAbsoluteName());
		this.bizObjectClass = bizObjectClass;
		this.alias = alias;
	}

	/** The absolute class name. */
	public String getName() {
		return bizObjectClass.getAbsoluteName();
	}

	public String getAlias() {
		return alias;
	}
}
