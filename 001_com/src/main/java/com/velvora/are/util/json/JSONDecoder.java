package com.velvora.are.util.json;

import com.velvora.are.AREException;
import com.velvora.are.lang.json.JsonDecoder;

/**
 * Reads JSON text into a JSONObject.
 */
public class JSONDecoder {

	/** The object or array of the text; null when it does not start with { or [. */
	public static JSONObject decode(String text) throws JSONException {
		try {
			return (JSONObject) JsonDecoder.decode(text, JSONObject.createObject());
		} catch (AREException e) {
			throw new JSONException(e.getMessage(), e);
		}
	}
}
