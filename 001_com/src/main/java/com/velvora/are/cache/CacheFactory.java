package com.velvora.are.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The runtime's in-memory caches, each created on first use by its name.
 */
public class CacheFactory {
	private static final CacheFactory factory = new CacheFactory();
	private final Map<String, Cache> caches = new HashMap<String, Cache>();

	public static CacheFactory getFactory() {
		return factory;
	}

	/** The cache of that name, created empty when it does not exist yet. */
	public static Cache getCache(String name) {
		synchronized (factory.caches) {
			Cache cache = factory.caches.get(name);
			if (cache == null) {
				cache = new Cache();
				factory.caches.put(name, cache);
			}
			return cache;
		}
	}

	public String[] getCacheNames() {
		synchronized (caches) {
			return caches.keySet().toArray(new String[0]);
		}
	}

	/** A named map of cached values; null values are kept as given. */
	public static class Cache {
		private final Map<Object, Object> entries = Collections.synchronizedMap(new HashMap<Object, Object>());

		public Object get(Object key) {
			return entries.get(key);
		}

		public void put(Object key, Object value) {
			entries.put(key, value);
		}

		public void remove(Object key) {
			entries.remove(key);
		}

		public void removeAll() {
			entries.clear();
		}

		public int getSize() {
			return entries.size();
		}
	}
}
