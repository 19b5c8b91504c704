/*
 * Keeps data elements in an ArrayList and finds them by a linear name scan that ignores case.
 */
package com.velvora.are.lang.element;

import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.DataElementSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A data element set kept as a list in the order the elements were put.
 */
public class ListDataElementSet implements DataElementSet {
	private final List<DataElement> elements = new ArrayList<DataElement>();

	private DataElement find(String name) {
		// Returns the first match; putElement leaves at most one element per name.
		for (DataElement e : elements)
			if (e.getName().equalsIgnoreCase(name))
				return e;
		return null;
	}

	public String getString(String name) {
		DataElement e = find(name);
		return e == null ? null : e.getString();
	}

	public DataElementSet putElement(String name, Object value) {
		DataElement e = find(name);
		if (e != null)
			elements.remove(e);
		elements.add(DataElement.valueOf(name, value));
		return this;
	}

	public DataElement[] getElements() {
		return elements.toArray(new DataElement[elements.size()]);
	}

	public String toString() {
		return elements.toString();
	}
}
