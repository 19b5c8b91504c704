/*
 * Contract for tags that collect key/value pairs from nested ParamTag elements.
 */
package com.velvora.awe.web.tags;

public interface ParamTagContainer {
	public void setParam(String key, Object value);
}
