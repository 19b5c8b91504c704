package com.velvora.core.object;

import com.velvora.core.json.JSONException;
import com.velvora.core.json.JSONObject;

/**
 * Named results kept as the text of a JSON object, e.g. {"ISPOOL":"1","ROLE":"810"}; empty text
 * holds none.
 */
public class ResultObject {
	private final JSONObject results;

	public ResultObject(String text) throws JSONException {
		results = text == null || text.trim().length() == 0 ? null : new JSONObject(text);
	}

	/** The result of that name as text, or the default when there is none. */
	public String getResult(String name, String defaultValue) {
		String value = results == null ? null : results.getString(name);
		return value == null ? defaultValue : value;
	}
}
