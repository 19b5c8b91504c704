package com.velvora.are.lang;

/**
 * A set of data elements found by name, without regard to case.
 */
public interface DataElementSet {
	/** The text of the named element, or null if it is absent or null. */
	String getString(String name);

	/** Sets the named element to the value, adding it if absent; returns this set. */
	DataElementSet putElement(String name, Object value);

	/** The elements in the order they were put. */
	DataElement[] getElements();
}
