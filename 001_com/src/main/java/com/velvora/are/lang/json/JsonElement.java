package com.velvora.are.lang.json;

import com.velvora.are.lang.Element;

/**
 * One named value of a Json object, or one value of a Json array (no name).
 */
public class JsonElement implements Element {
	private final String name;
	private Object value;

	protected JsonElement(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public static JsonElement valueOf(String name, Object value) {
		return new JsonElement(name, value);
	}

	/** An element without a name, for an array. */
	public static JsonElement valueOf(Object value) {
		return new JsonElement(null, value);
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isNull() {
		return value == null;
	}

	/** The value as a nested object or array. */
	public Json getJson() {
		return (Json) value;
	}

	/** 0 null, 1 text, 2 number, 3 boolean, 4 object, 5 array. */
	public int getType() {
		if (value == null)
			return 0;
		if (value instanceof Number)
			return 2;
		if (value instanceof Boolean)
			return 3;
		if (value instanceof Json)
			return ((Json) value).getType() == 0 ? 4 : 5;
		return 1;
	}

	/** The value as text. */
	public String toString() {
		return String.valueOf(value);
	}
}
