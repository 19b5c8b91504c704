package com.velvora.are.util;

import com.velvora.are.lang.Element;

import java.util.ArrayList;

/**
 * A list of elements, in the order they were added.
 */
public class ElementList extends ArrayList<Element> {
	private static final long serialVersionUID = 1L;

	public ElementList(int initialCapacity) {
		super(initialCapacity);
	}
}
