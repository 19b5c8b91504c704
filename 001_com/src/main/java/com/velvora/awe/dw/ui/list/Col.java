/*
 * A package-private name and value pair with only getters, so the protected fields are set within
 * the package or by subclasses.
 */
package com.velvora.awe.dw.ui.list;

class Col{
	protected String name;
	protected String value;

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
