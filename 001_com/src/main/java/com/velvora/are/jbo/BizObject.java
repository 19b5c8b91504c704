package com.velvora.are.jbo;

import com.velvora.are.lang.DataElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A business object: a row of a JBO class, new or read by a query, with its attributes in order.
 */
public class BizObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/** The state of an object not yet saved. */
	static final int STATE_NEW = 2;
	/** The state of an object read from or saved to the table. */
	static final int STATE_SAVED = 0;

	private final BizObjectClass bizObjectClass;
	private final List<DataElement> attributes;
	int state;

	BizObject(BizObjectClass bizObjectClass, List<DataElement> attributes, int state) {
		this.bizObjectClass = bizObjectClass;
		this.attributes = attributes;
		this.state = state;
	}

	/** 2 for a new object, 0 for one read or saved. */
	public int getState() {
		return state;
	}

	public int getAttributeNumber() {
		return attributes.size();
	}

	public DataElement[] getAttributes() {
		return attributes.toArray(new DataElement[attributes.size()]);
	}

	public DataElement getAttribute(int index) {
		return attributes.get(index);
	}

	/** The attribute, or null if the object has none of that name. */
	public DataElement getAttribute(String name) throws JBOException {
		int i = indexOfAttribute(name);
		return i < 0 ? null : attributes.get(i);
	}

	public int indexOfAttribute(String name) {
		for (int i = 0; i < attributes.size(); i++)
			if (attributes.get(i).getName().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	/** The text of the attribute. */
	public String getString(String name) throws JBOException {
		return attribute(name).getString();
	}

	/**
	 * Sets the attribute. An attribute of the class that a query did not read is added first; any
	 * other name is an error.
	 */
	public BizObject setAttributeValue(String name, Object value) throws JBOException {
		attribute(name).setValue(value);
		return this;
	}

	/** Copies the values of the other object's attributes that this object has too. */
	public void setAttributesValue(BizObject other) {
		for (DataElement a : other.attributes) {
			int i = indexOfAttribute(a.getName());
			if (i >= 0)
				attributes.get(i).setValue(a.getValue());
		}
	}

	/** The same as setAttributesValue. */
	public void setValue(BizObject other) {
		setAttributesValue(other);
	}

	/** The key made of this object's values. */
	public BizObjectKey getKey() {
		BizObjectKey key = new BizObjectKey(bizObjectClass);
		for (DataElement k : key.getAttributes()) {
			int i = indexOfAttribute(k.getName());
			if (i >= 0)
				k.setValue(attributes.get(i).getValue());
		}
		return key;
	}

	private DataElement attribute(String name) throws JBOException {
		int i = indexOfAttribute(name);
		if (i >= 0)
			return attributes.get(i);
		DataElement a = bizObjectClass.getAttribute(name);
		if (a == null)
			throw new JBOException(JBOException.ATTRIBUTE_NOT_FOUND, bizObjectClass.getAbsoluteName(), "has no attribute",
					name);
		a = a.clone();
		attributes.add(a);
		return a;
	}

	public String toString() {
		return bizObjectClass.getAbsoluteName() + attributes;
	}

	static List<DataElement> copy(DataElement[] attributes) {
		List<DataElement> l = new ArrayList<DataElement>(attributes.length);
		for (DataElement a : attributes)
			l.add(a.clone());
		return l;
	}
}
