/*
 * Creates empty DOM documents with the JDK's default factory, rethrowing the checked configuration
 * failure as an unchecked IllegalStateException.
 */
package com.velvora.biz.workflow.graph.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * DOM documents of the JDK.
 */
public class W3CXMLUtil {

	/** A new empty document. */
	public static Document buildDocument() {
		try {
			// A new factory and builder are made on each call.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
