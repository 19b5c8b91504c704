/*
 * Parses an XML stream once at construction and hands out its root, either wrapped or as the plain
 * DOM node.
 */
package com.velvora.are.util.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * An XML document read with the JDK's DOM parser.
 */
public class Document {
	private final org.w3c.dom.Document doc;

	public Document(InputStream is) throws Exception {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
	}

	/**
	 * Each call wraps the root in a new Element.
	 */
	public Element getRootElement() {
		return new Element(doc.getDocumentElement());
	}

	public Node getRootNode() {
		return doc.getDocumentElement();
	}
}
