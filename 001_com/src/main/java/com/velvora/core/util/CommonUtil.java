package com.velvora.core.util;

import com.velvora.are.lang.json.Json;

/**
 * Helpers for JSON objects.
 */
public class CommonUtil {

	/** The value at a dotted path of nested objects ("S_BizObject.ObjectNo"), or the default. */
	public static String getNodeValue(Json json, String path, String defaultValue) {
		Object node = json;
		for (String name : path.split("\\.")) {
			if (!(node instanceof Json))
				return defaultValue;
			node = ((Json) node).getValue(name);
		}
		return node == null ? defaultValue : node.toString();
	}
}
