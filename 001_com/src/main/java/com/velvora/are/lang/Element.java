package com.velvora.are.lang;

/**
 * A named value: the common face of data elements, simple elements and JSON elements.
 */
public interface Element {
	String getName();

	Object getValue();

	void setValue(Object value);

	boolean isNull();
}
