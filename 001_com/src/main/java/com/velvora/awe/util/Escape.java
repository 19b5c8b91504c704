package com.velvora.awe.util;

import java.util.Base64;

/**
 * Decoding of transport encodings.
 */
public class Escape {

	public static byte[] base64Decode(String s) {
		return Base64.getMimeDecoder().decode(s);
	}
}
