package com.velvora.are.security;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of strings (e.g. MD5), handed on to java.security.MessageDigest.
 */
public class MessageDigest {

	/** The digest of the UTF-8 bytes of the text. */
	public static byte[] getDigest(String algorithm, String text) {
		try {
			return java.security.MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(algorithm, e);
		}
	}

	public static String getDigestAsUpperHexString(String algorithm, String text) {
		return getDigestAsLowerHexString(algorithm, text).toUpperCase();
	}

	public static String getDigestAsLowerHexString(String algorithm, String text) {
		return toHex(getDigest(algorithm, text));
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		return sb.toString();
	}
}
