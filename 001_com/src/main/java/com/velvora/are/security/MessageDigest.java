package com.velvora.are.security;

import com.velvora.are.lang.StringX;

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
		return StringX.bytesToHexString(getDigest(algorithm, text), true);
	}

	public static String getDigestAsLowerHexString(String algorithm, String text) {
		return StringX.bytesToHexString(getDigest(algorithm, text), false);
	}
}
