/*
 * Collects name/value pairs as DataElements in the order they were added. Duplicate names are
 * kept.
 */
package com.velvora.are.util;

import com.velvora.are.lang.DataElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a list of named parameters in a chain.
 */
public class ParamBuilder {
	private final List<DataElement> params = new ArrayList<DataElement>();

	public ParamBuilder() {
	}

	public ParamBuilder(String name, Object value) {
		add(name, value);
	}

	public ParamBuilder add(String name, Object value) {
		params.add(DataElement.valueOf(name, value));
		return this;
	}

	/**
	 * Returns a new array on each call, so later calls to add do not change an array already
	 * handed out.
	 */
	public DataElement[] asArray() {
		return params.toArray(new DataElement[params.size()]);
	}
}
