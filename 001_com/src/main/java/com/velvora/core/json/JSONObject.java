package com.velvora.core.json;

import com.velvora.are.AREException;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;

/**
 * A JSON object read from its text; its values are read with the Json getters (getString, getJson ...).
 */
public class JSONObject extends Json {

	public JSONObject(String text) throws JSONException {
		super(0, true);
		try {
			Json json = JsonDecoder.decode(text);
			if (json == null || json.getType() != 0)
				throw new JSONException("not a JSON object: " + text, null);
			putElements(json.elementList());
		} catch (AREException e) {
			throw new JSONException(e.getMessage(), e);
		}
	}
}
