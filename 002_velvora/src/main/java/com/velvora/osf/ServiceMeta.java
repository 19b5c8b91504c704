package com.velvora.osf;

import com.velvora.are.util.xml.Element;

/**
 * A service of osf.xml: its name, the class that runs it, its data object (dono) and other
 * attributes such as the url the adapter finds it by.
 */
public class ServiceMeta {
	private final Element element;

	public ServiceMeta(Element element) {
		this.element = element;
	}

	public String getName() {
		return getAttribute("name");
	}

	public String getDono() {
		return getAttribute("dono");
	}

	/** The attribute's value, null when the service has none. */
	public String getAttribute(String name) {
		return element.getAttributeValue(name);
	}
}
