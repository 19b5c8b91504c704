package com.velvora.config.definition;

import com.velvora.are.util.ASValuePool;

/**
 * A definition of the older configuration: an id, a name and attributes.
 */
public class ASConfigDefinition {
	public String id;
	public String name;
	protected ASValuePool attributes = new ASValuePool();

	public Object getAttribute(String sKey) throws Exception {
		return attributes.getAttribute(sKey);
	}

	public void setAttribute(String sKey, Object oValue) throws Exception {
		attributes.setAttribute(sKey, oValue);
	}

	/** Merges the values into the attributes. */
	public void setAttributes(ASValuePool attributes) throws Exception {
		this.attributes.uniteFromValuePool(attributes);
	}
}
