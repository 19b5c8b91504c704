package com.velvora.are.util.json;

import com.velvora.are.lang.json.JsonElement;

/**
 * An element of the older JSON API: a name and a value, a nested value being a JSONObject.
 */
public class JSONElement extends JsonElement {

	JSONElement(String name, Object value) {
		super(name, value);
	}

	public static JSONElement valueOf(String name, Object value) {
		return new JSONElement(name, value);
	}

	public static JSONElement valueOf(Object value) {
		return new JSONElement(null, value);
	}
}
