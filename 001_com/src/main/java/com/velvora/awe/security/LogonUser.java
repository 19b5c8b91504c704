/*
 * Carries the account name, user id and typed password of one logon attempt, all replaceable
 * through setters.
 */
package com.velvora.awe.security;

import com.velvora.awe.sso.SSOUser;

/**
 * The user of one logon or password check: the account and the password as typed.
 */
public class LogonUser implements SSOUser {
	private String userName;
	private String userId;
	private String userPassword;

	public LogonUser(String userName, String userId, char[] password) {
		this.userName = userName;
		this.userId = userId;
		// The char array is copied into a String; a null array leaves the password null rather
		// than empty.
		this.userPassword = password == null ? null : new String(password);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
