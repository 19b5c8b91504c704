package com.velvora.are.security;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of short texts as lower-case hex: AES-GCM under a key made from the ARE property DESKey,
 * with a random IV before the cipher text, so equal texts give different hex.
 */
public class DESEncrypt {
	private static Key key;

	private static final SecureRandom random = new SecureRandom();

	/** The key from DESKey (its SHA-256); without it, a random key for this run only. */
	private static synchronized Key getKey() throws Exception {
		if (key == null) {
			String s = ARE.getProperty("DESKey");
			if (s == null) {
				ARE.getLog(DESEncrypt.class).warn("DESKey is not set: texts encrypted now can only be decrypted until restart");
				key = KeyGenerator.getInstance("AES").generateKey();
			} else {
				key = new SecretKeySpec(MessageDigest.getDigest("SHA-256", s), "AES");
			}
		}
		return key;
	}

	public static String encrypt(String text) {
		try {
			byte[] iv = new byte[12];
			random.nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
			byte[] b = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] all = Arrays.copyOf(iv, iv.length + b.length);
			System.arraycopy(b, 0, all, iv.length, b.length);
			return StringX.bytesToHexString(all, false);
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	/** The plain text of a hex string from encrypt (either case), or null when it does not decrypt. */
	public static String decrypt(String hex) {
		try {
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, b, 0, 12));
			return new String(c.doFinal(b, 12, b.length - 12), StandardCharsets.UTF_8);
		} catch (Exception e) {
			ARE.getLog(DESEncrypt.class).debug("decrypt failed: " + hex, e);
			return null;
		}
	}
}
