package com.velvora.are.security;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of short texts as lower-case hex, with the key of the ARE property DESKey.
 */
public class DESEncrypt {
	private static Key key;

	/** The key from DESKey (8 or more characters); without it, a random key for this run only. */
	private static synchronized Key getKey() throws Exception {
		if (key == null) {
			String s = ARE.getProperty("DESKey");
			if (s == null) {
				ARE.getLog(DESEncrypt.class).warn("DESKey is not set: texts encrypted now can only be decrypted until restart");
				key = KeyGenerator.getInstance("DES").generateKey();
			} else {
				key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(s.getBytes(StandardCharsets.UTF_8)));
			}
		}
		return key;
	}

	public static String encrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, getKey());
			return StringX.bytesToHexString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)), false);
		} catch (Exception e) {
			throw new IllegalStateException("DES encrypt failed", e);
		}
	}

	/** The plain text of a hex string from encrypt (either case), or null when it does not decrypt. */
	public static String decrypt(String hex) {
		try {
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, getKey());
			return new String(c.doFinal(b), StandardCharsets.UTF_8);
		} catch (Exception e) {
			ARE.getLog(DESEncrypt.class).debug("DES decrypt failed: " + hex, e);
			return null;
		}
	}
}
