package com.velvora.are.jbo;

import com.velvora.are.lang.DataElement;

import java.io.Serializable;

/**
 * The key of a business object: the values of its class's key attributes.
 */
public class BizObjectKey implements Serializable {
	private static final long serialVersionUID = 1L;
	private final DataElement[] attributes;

	BizObjectKey(BizObjectClass clazz) {
		String[] names = clazz.getKeyAttributes();
		attributes = new DataElement[names.length];
		for (int i = 0; i < names.length; i++)
			attributes[i] = clazz.getAttribute(names[i]).clone();
	}

	public DataElement[] getAttributes() {
		return attributes;
	}

	public DataElement getAttribute(int index) {
		return attributes[index];
	}

	/** The key attribute, or null if the key has none of that name. */
	public DataElement getAttribute(String name) {
		for (DataElement a : attributes)
			if (a.getName().equalsIgnoreCase(name))
				return a;
		return null;
	}

	public BizObjectKey setAttributeValue(int index, Object value) {
		attributes[index].setValue(value);
		return this;
	}

	public BizObjectKey setAttributeValue(String name, Object value) throws JBOException {
		DataElement a = getAttribute(name);
		if (a == null)
			throw new JBOException(JBOException.ATTRIBUTE_NOT_FOUND, "Not a key attribute:", name);
		a.setValue(value);
		return this;
	}

	public String toString() {
		return java.util.Arrays.toString(attributes);
	}
}
