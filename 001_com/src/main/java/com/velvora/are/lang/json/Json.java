package com.velvora.are.lang.json;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON object (type 0) or array (type 1) of ordered elements; as a map, get/put/containsKey/remove/size use the values by name.
 */
public class Json extends HashMap<String, Object> implements Iterable<JsonElement> {
	private static final long serialVersionUID = 1L;
	private final int type;
	private final boolean ignoreCase;
	private final List<JsonElement> elements = new ArrayList<JsonElement>();

	/** type 0 object, 1 array; with ignoreCase, names are matched without regard to case. */
	protected Json(int type, boolean ignoreCase) {
		this.type = type;
		this.ignoreCase = ignoreCase;
	}

	public static Json createObject() {
		return new Json(0, true);
	}

	public static Json createObject(boolean ignoreCase) {
		return new Json(0, ignoreCase);
	}

	public static Json createArray() {
		return new Json(1, true);
	}

	public static Json createArray(boolean ignoreCase) {
		return new Json(1, ignoreCase);
	}

	/** An array of the list's items; a BizObject becomes an object of its attributes. */
	public static Json createArray(List<?> list) {
		Json array = createArray();
		for (Object o : list) {
			if (o instanceof BizObject)
				array.putElement(array.newJson(0).putAttributes((BizObject) o));
			else
				array.putElement(array.newElement(null, o));
		}
		return array;
	}

	/** The kind of Json this one holds nested; the old API's subclass returns its own. */
	protected Json newJson(int type) {
		return new Json(type, ignoreCase);
	}

	/** The kind of element this one holds; the old API's subclass returns its own. */
	protected JsonElement newElement(String name, Object value) {
		return new JsonElement(name, value);
	}

	/** Puts the attributes of the business object, by name. */
	protected Json putAttributes(BizObject bo) {
		for (int i = 0; i < bo.getAttributeNumber(); i++)
			putElement(bo.getAttribute(i));
		return this;
	}

	public int getType() {
		return type;
	}

	public int size() {
		return elements.size();
	}

	public List<JsonElement> elementList() {
		return new ArrayList<JsonElement>(elements);
	}

	public Iterator<JsonElement> iterator() {
		return elements.iterator();
	}

	/** The index of the element with that name, -1 if there is none. */
	public int indexOf(String name) {
		return indexOf(name, ignoreCase);
	}

	protected int indexOf(String name, boolean ignoreCase) {
		for (int i = 0; i < elements.size(); i++) {
			String n = elements.get(i).getName();
			if (n != null && (ignoreCase ? n.equalsIgnoreCase(name) : n.equals(name)))
				return i;
		}
		return -1;
	}

	public JsonElement getElement(int index) {
		return elements.get(index);
	}

	/** The element with that name, or null. */
	public JsonElement getElement(String name) {
		int i = indexOf(name);
		return i < 0 ? null : elements.get(i);
	}

	public Object getValue(int index) {
		return elements.get(index).getValue();
	}

	/** The value of the element with that name, or null. */
	public Object getValue(String name) {
		JsonElement e = getElement(name);
		return e == null ? null : e.getValue();
	}

	/** The value as text, or null. */
	public String getString(String name) {
		Object v = getValue(name);
		return v == null ? null : v.toString();
	}

	/** The value as a number, 0 when absent. */
	public int getInt(String name) {
		Object v = getValue(name);
		if (v == null)
			return 0;
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
	}

	/** true for the value true or the text "true"; false when absent. */
	public boolean getBoolean(String name) {
		Object v = getValue(name);
		return v instanceof Boolean ? (Boolean) v : v != null && "true".equalsIgnoreCase(v.toString());
	}

	public Json getJson(int index) {
		return (Json) getValue(index);
	}

	/** The nested object or array of that name, or null. */
	public Json getJson(String name) {
		return (Json) getValue(name);
	}

	/** Sets the element of that name (replacing one there is in an object), or appends it. */
	public Json putElement(String name, Object value) {
		return putElement(newElement(name, value));
	}

	/** Puts the element; in an object it replaces the element of the same name. Any other Element is copied by name and value. */
	public Json putElement(Element e) {
		JsonElement je = e instanceof JsonElement ? (JsonElement) e : newElement(e.getName(), e.getValue());
		int i = type == 0 && je.getName() != null ? indexOf(je.getName()) : -1;
		if (i < 0)
			elements.add(je);
		else
			elements.set(i, je);
		return this;
	}

	/** In an object, the elements of another object are put one by one; otherwise json is appended as an element. */
	public Json putElement(Json json) {
		if (type == 0 && json.type == 0)
			return putElements(json.elements);
		return putElement(newElement(null, json));
	}

	public Json putElements(List<JsonElement> list) {
		for (JsonElement e : list)
			putElement(e);
		return this;
	}

	/** Removes the element of that name and returns its value. */
	public Object remove(Object name) {
		int i = name instanceof String ? indexOf((String) name) : -1;
		return i < 0 ? null : elements.remove(i).getValue();
	}

	public void clear() {
		elements.clear();
	}

	public Object get(Object name) {
		return name instanceof String ? getValue((String) name) : null;
	}

	public Object put(String name, Object value) {
		Object old = getValue(name);
		putElement(name, value);
		return old;
	}

	public boolean containsKey(Object name) {
		return name instanceof String && indexOf((String) name) >= 0;
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/** Two Json are equal only when they are the same. */
	public boolean equals(Object o) {
		return this == o;
	}

	public int hashCode() {
		return System.identityHashCode(this);
	}

	/** The JSON text. */
	public String toString() {
		return JsonEncoder.encode(this);
	}
}
