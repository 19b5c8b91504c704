package com.velvora.are.jbo;

import java.io.Serializable;

/**
 * How an attribute is shown and edited; the table tells only whether a value is required.
 */
public class AttributeUIHints implements Serializable {
	private static final long serialVersionUID = 1L;
	private final boolean required;

	AttributeUIHints(boolean required) {
		this.required = required;
	}

	/** True for a column that is NOT NULL. */
	public boolean isRequired() {
		return required;
	}

	public boolean isDisplayOnly() {
		return false;
	}

	public boolean isSortingSuitable() {
		return false;
	}

	public boolean isFilterSuitable() {
		return false;
	}

	/** 0: the value is free; 1 would mean it comes from getCodeTable(). */
	public int getValueCharater() {
		return 0;
	}

	public String getCodeTable() {
		return null;
	}

	public String getCustomerHint(String name) {
		return null;
	}
}
