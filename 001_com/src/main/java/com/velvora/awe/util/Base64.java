package com.velvora.awe.util;

/**
 * Base64 text of bytes, as the JDK encodes it.
 */
public class Base64 {

	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
