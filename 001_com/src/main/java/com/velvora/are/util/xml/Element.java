package com.velvora.are.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * An element of a Document: its name, attributes, text and child elements.
 */
public class Element {
	private final org.w3c.dom.Element e;

	Element(org.w3c.dom.Element e) {
		this.e = e;
	}

	public String getName() {
		return e.getTagName();
	}

	/** The attribute's value, or null when the element has none. */
	public String getAttributeValue(String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	public String getTextTrim() {
		return e.getTextContent().trim();
	}

	/** The first child element of that name, or null. */
	public Element getChild(String name) {
		List<Element> list = getChildren(name);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Element> getChildren() {
		return getChildren(null);
	}

	/** The child elements of that name, or all of them when name is null. */
	public List<Element> getChildren(String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof org.w3c.dom.Element && (name == null || name.equals(n.getNodeName())))
				list.add(new Element((org.w3c.dom.Element) n));
		return list;
	}
}
