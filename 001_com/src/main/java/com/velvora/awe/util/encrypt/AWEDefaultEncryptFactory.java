/*
 * Returns the password's MD5 digest as upper-case hex, the stored form that logon checking
 * compares against.
 */
package com.velvora.awe.util.encrypt;

import com.velvora.are.security.MessageDigest;

/**
 * 用户密码的存储形式：与登录校验（LogonValidate）一致的MD5大写十六进制串
 */
public class AWEDefaultEncryptFactory {

	public static String encrypt(char[] password) throws Exception {
		return MessageDigest.getDigestAsUpperHexString("MD5", new String(password));
	}
}
