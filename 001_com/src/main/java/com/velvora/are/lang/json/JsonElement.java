package com.velvora.are.lang.json;

import com.velvora.are.lang.SimpleElement;

/**
 * One named value of a Json object, or one value of a Json array (no name).
 */
public class JsonElement extends SimpleElement {

	protected JsonElement(String name, Object value) {
		super(name);
		setValue(value);
	}

	public static JsonElement valueOf(String name, Object value) {
		return new JsonElement(name, value);
	}

	/** An element without a name, for an array. */
	public static JsonElement valueOf(Object value) {
		return new JsonElement(null, value);
	}

	/** The value as a nested object or array. */
	public Json getJson() {
		return (Json) getValue();
	}

	/** 0 null, 1 text, 2 number, 3 boolean, 4 object, 5 array. */
	public int getType() {
		Object value = getValue();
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
		return String.valueOf(getValue());
	}
}
