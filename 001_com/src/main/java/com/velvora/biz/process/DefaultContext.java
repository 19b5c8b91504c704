/*
 * Keeps a context's variables in a HashMap, so set returns the value the key held before, or null.
 */
package com.velvora.biz.process;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A context that keeps its variables in a map.
 */
public class DefaultContext implements Context {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public String getName() {
		return getClass().getName();
	}

	public Object set(String key, Object value) throws Exception {
		return values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * A key stored with null counts as absent here, though keys() still lists it.
	 */
	public boolean has(String key) {
		return values.get(key) != null;
	}

	public Set<String> keys() {
		return values.keySet();
	}
}
