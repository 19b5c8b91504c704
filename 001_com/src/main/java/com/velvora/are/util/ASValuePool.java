package com.velvora.are.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A pool of named values, kept in insertion order; names are looked up exactly first, then without regard to case.
 */
public class ASValuePool {
	private final Map<Object, Object> values;

	public ASValuePool() {
		values = new LinkedHashMap<Object, Object>();
	}

	public ASValuePool(int initialCapacity) {
		values = new LinkedHashMap<Object, Object>(initialCapacity);
	}

	/** The key stored for the name: the name itself, or one differing only in case. */
	private Object findKey(Object key) {
		if (values.containsKey(key) || !(key instanceof String))
			return key;
		for (Object k : values.keySet()) {
			if (k instanceof String && ((String) k).equalsIgnoreCase((String) key))
				return k;
		}
		return key;
	}

	public Object getAttribute(Object key) {
		return values.get(findKey(key));
	}

	/** Sets the value; a name that differs only in case replaces the one stored. */
	public void setAttribute(Object key, Object value) {
		setAttribute(key, value, true);
	}

	/** With ignoreCase false the value is stored under the exact name given. */
	public void setAttribute(Object key, Object value, boolean ignoreCase) {
		values.put(ignoreCase ? findKey(key) : key, value);
	}

	public Object[] getKeys() {
		return values.keySet().toArray();
	}

	/** Copies every value of the other pool into this one. */
	public void uniteFromValuePool(ASValuePool other) {
		if (other == null)
			return;
		for (Map.Entry<Object, Object> e : other.values.entrySet())
			setAttribute(e.getKey(), e.getValue());
	}
}
