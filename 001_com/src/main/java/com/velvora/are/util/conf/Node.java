package com.velvora.are.util.conf;

import com.velvora.are.lang.DataElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One element of a configuration file, with its child elements and attributes.
 */
public class Node {
	private final Element element;

	Node(Element element) {
		this.element = element;
	}

	/** The first child element of that name, or null. */
	public Node getChild(String name) {
		List<Node> children = getChildren(name);
		return children.isEmpty() ? null : children.get(0);
	}

	/** The child elements of that name, in document order. */
	public List<Node> getChildren(String name) {
		List<Node> children = new ArrayList<Node>();
		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i) instanceof Element && ((Element) list.item(i)).getTagName().equals(name))
				children.add(new Node((Element) list.item(i)));
		}
		return children;
	}

	public Attributes getAttributes() {
		return new Attributes();
	}

	/** The attributes of the node, each read as a DataElement. */
	public class Attributes {

		/** The attribute of that name, or null. */
		public DataElement getAttribute(String name) {
			org.w3c.dom.Node a = element.getAttributes().getNamedItem(name);
			return a == null ? null : DataElement.valueOf(name, a.getNodeValue());
		}
	}
}
