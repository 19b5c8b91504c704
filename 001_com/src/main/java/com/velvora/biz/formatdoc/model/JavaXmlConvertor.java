package com.velvora.biz.formatdoc.model;

import com.velvora.are.ARE;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A document's data object as XML and back (java.beans long-term persistence: the properties
 * that have a getter and a setter; one that cannot be written, such as the configuration, is left
 * out).
 */
public class JavaXmlConvertor {

	public static String java2xml(Object object) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0);
		encoder.setExceptionListener(e -> ARE.getLog().debug("java2xml: " + e));
		encoder.writeObject(object);
		encoder.close();
		return out.toString("UTF-8");
	}

	/** The object of the XML if it is of the class, else null; null for empty XML. */
	public static Object xml2java(String xml, Class objectClass) throws Exception {
		if (xml == null || xml.trim().length() == 0)
			return null;
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes("UTF-8")), null,
				e -> ARE.getLog().debug("xml2java: " + e), objectClass.getClassLoader())) {
			Object object = decoder.readObject();
			return objectClass.isInstance(object) ? object : null;
		}
	}
}
