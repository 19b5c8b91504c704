package com.velvora.are.util.json;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.Element;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonElement;

/**
 * The older JSON API's object (type 0) or array (type 1); it is a Json whose nested values are JSONObjects.
 */
public class JSONObject extends Json {

	JSONObject(int type) {
		super(type, true);
	}

	public static JSONObject createObject() {
		return new JSONObject(0);
	}

	public static JSONObject createArray() {
		return new JSONObject(1);
	}

	/** An object of the attributes of the business object. */
	public static JSONObject createObject(BizObject bo) {
		return (JSONObject) createObject().putAttributes(bo);
	}

	protected Json newJson(int type) {
		return new JSONObject(type);
	}

	protected JsonElement newElement(String name, Object value) {
		return new JSONElement(name, value);
	}

	public void add(JSONElement e) {
		putElement(e);
	}

	public JSONElement get(int index) {
		return (JSONElement) getElement(index);
	}

	/** The element of that name (in any case), or null. */
	public Element get(String name) {
		return getElement(name);
	}

	/** The element of that name, or null; with ignoreCase false the case must match. */
	public JSONElement getElementByName(String name, boolean ignoreCase) {
		int i = indexOf(name, ignoreCase);
		return i < 0 ? null : get(i);
	}

	public Object getValue(String name, boolean ignoreCase) {
		JSONElement e = getElementByName(name, ignoreCase);
		return e == null ? null : e.getValue();
	}
}
