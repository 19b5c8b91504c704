package com.velvora.are.jbo;

import com.velvora.are.lang.DataElement;

import java.io.Serializable;
import java.sql.Types;
import java.util.Arrays;
import java.util.Set;

/**
 * A JBO class: its table, its attributes (the columns) and its key (the primary key), by metadata.
 */
public class BizObjectClass implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String absoluteName;
	private final String label;
	final String table;
	private DataElement[] attributes;
	/** The first columnCount attributes are the table's columns; extend adds the others. */
	private final int columnCount;
	private final String[] keyAttributes;
	private final Set<String> requiredAttributes;

	BizObjectClass(String absoluteName, String table, String label, DataElement[] attributes, String[] keyAttributes,
			Set<String> requiredAttributes) {
		this.absoluteName = absoluteName;
		this.table = table;
		this.label = label;
		this.attributes = attributes;
		this.columnCount = attributes.length;
		this.keyAttributes = keyAttributes;
		this.requiredAttributes = requiredAttributes;
	}

	/** The class name, as jbo.awe.AWE_MENU_INFO. */
	public String getAbsoluteName() {
		return absoluteName;
	}

	/** The last part of the class name, as AWE_MENU_INFO. */
	public String getName() {
		return absoluteName.substring(absoluteName.lastIndexOf('.') + 1);
	}

	/** The table's comment, or the name. */
	public String getLabel() {
		return label == null ? getName() : label;
	}

	/** The attributes without values, in the order of the columns. */
	public DataElement[] getAttributes() {
		return attributes;
	}

	public int getAttributeNumber() {
		return attributes.length;
	}

	/** The attribute, or null if the class has none of that name, in any case. */
	public DataElement getAttribute(String name) {
		int i = indexOfAttribute(name);
		return i < 0 ? null : attributes[i];
	}

	public int indexOfAttribute(String name) {
		for (int i = 0; i < attributes.length; i++)
			if (attributes[i].getName().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	/** The column of that name, or null. */
	DataElement getColumn(String name) {
		int i = indexOfAttribute(name);
		return i < 0 || i >= columnCount ? null : attributes[i];
	}

	public String[] getKeyAttributes() {
		return keyAttributes;
	}

	public AttributeUIHints getAttributeUIHint(String name) {
		DataElement a = getAttribute(name);
		return a == null ? null : new AttributeUIHints(requiredAttributes.contains(a.getName()));
	}

	/**
	 * Adds attributes that no column holds, such as computed fields. They are carried by new
	 * objects but never written to the table. Names the class has already are skipped.
	 */
	public synchronized void extend(DataElement[] extra) {
		DataElement[] all = Arrays.copyOf(attributes, attributes.length + extra.length);
		int n = attributes.length;
		for (DataElement e : extra)
			if (indexOfAttribute(e.getName()) < 0)
				all[n++] = e.clone();
		attributes = Arrays.copyOf(all, n);
	}

	/** The element type of a JDBC column type. */
	static byte typeOf(int sqlType) {
		switch (sqlType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return DataElement.INT;
		case Types.BIGINT:
			return DataElement.LONG;
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return DataElement.DOUBLE;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return DataElement.DATE;
		case Types.BOOLEAN:
		case Types.BIT:
			return DataElement.BOOLEAN;
		default:
			return DataElement.STRING;
		}
	}

	public String toString() {
		return absoluteName;
	}
}
