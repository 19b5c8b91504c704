package com.velvora.are.lang;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named value of a fixed type: an attribute of a business object, a key part or a parameter.
 */
public class DataElement implements Element, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/** The types getType returns. */
	public static final byte STRING = 0, INT = 1, LONG = 2, DOUBLE = 4, BOOLEAN = 8, DATE = 16;

	private final String name;
	private final byte type;
	private final int length;
	private String label;
	private Object value;

	/** A text element without a value. */
	public DataElement(String name) {
		this(name, STRING, 0);
	}

	public DataElement(String name, byte type, int length) {
		this.name = name;
		this.type = type;
		this.length = length;
	}

	/** An element typed by its value: Integer, Long, other numbers, Boolean, Date, else text. */
	public static DataElement valueOf(String name, Object value) {
		if (value instanceof Element)
			value = ((Element) value).getValue();
		byte type = STRING;
		if (value instanceof Integer || value instanceof Short || value instanceof Byte)
			type = INT;
		else if (value instanceof Long)
			type = LONG;
		else if (value instanceof Number)
			type = DOUBLE;
		else if (value instanceof Boolean)
			type = BOOLEAN;
		else if (value instanceof Date)
			type = DATE;
		DataElement e = new DataElement(name, type, 0);
		e.setValue(value);
		return e;
	}

	/** An element without a name. */
	public static DataElement valueOf(Object value) {
		return valueOf(null, value);
	}

	public String getName() {
		return name;
	}

	public byte getType() {
		return type;
	}

	/** The column size for an attribute of a table, else 0. */
	public int getLength() {
		return length;
	}

	/** The label, or the name when no label was set. */
	public String getLabel() {
		return label == null ? name : label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Object getValue() {
		return value;
	}

	/** Converts the value to the type; a blank text sets a number or a date to null. */
	public void setValue(Object value) {
		this.value = convert(value, type);
	}

	public boolean isNull() {
		return value == null;
	}

	public void setNull() {
		value = null;
	}

	public String getString() {
		return text(value);
	}

	public int getInt() {
		return number(value).intValue();
	}

	public long getLong() {
		return number(value).longValue();
	}

	public double getDouble() {
		return number(value).doubleValue();
	}

	/** The value as text, as getString gives it. */
	public String toString() {
		return getString();
	}

	public DataElement clone() {
		try {
			return (DataElement) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Numbers without exponent or trailing zeros, timestamps as "yyyy/MM/dd HH:mm:ss", dates as DateX. */
	private static String text(Object v) {
		if (v instanceof Timestamp)
			return DateX.format((Date) v, "yyyy/MM/dd HH:mm:ss");
		if (v instanceof Date)
			return DateX.format((Date) v);
		if (v instanceof Double || v instanceof Float || v instanceof BigDecimal)
			return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
		return v == null ? null : v.toString();
	}

	/** A number as it is; text as its number, a null or blank value counting as 0. */
	private static Number number(Object v) {
		if (v instanceof Number)
			return (Number) v;
		String s = v == null ? "" : v.toString().trim();
		return s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s);
	}

	private static Object convert(Object v, byte type) {
		if (v instanceof Element)
			v = ((Element) v).getValue();
		if (v == null || type == STRING)
			return text(v);
		if (v instanceof String && ((String) v).trim().length() == 0)
			return null;
		switch (type) {
		case INT:
			return number(v).intValue();
		case LONG:
			return number(v).longValue();
		case DOUBLE:
			return number(v).doubleValue();
		case BOOLEAN:
			return v instanceof Boolean ? v : StringX.parseBoolean(v.toString());
		default:
			if (v instanceof Date)
				return v;
			// Text dates are read as "yyyy/MM/dd" or, as a timestamp, "yyyy/MM/dd HH:mm:ss"; "-" may
			// stand for "/".
			String s = v.toString().trim().replace('-', '/');
			try {
				if (s.length() > 10)
					return new Timestamp(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(s).getTime());
				return new SimpleDateFormat("yyyy/MM/dd").parse(s);
			} catch (ParseException e) {
				throw new IllegalArgumentException("Not a date: " + v);
			}
		}
	}
}
