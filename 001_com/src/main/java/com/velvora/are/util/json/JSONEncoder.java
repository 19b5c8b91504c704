package com.velvora.are.util.json;

import com.velvora.are.lang.json.JsonEncoder;

/**
 * Writes values as JSON text (the older API's name for JsonEncoder).
 */
public class JSONEncoder {

	public static String encode(Object o) {
		return JsonEncoder.encode(o);
	}
}
