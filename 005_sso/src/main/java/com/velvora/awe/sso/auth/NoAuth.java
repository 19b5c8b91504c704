/*
 * Accepts any account without checking the password and issues a token made of a random UUID, an
 * underscore and the account stripped to letters and digits; token checks and account lookups read
 * the account back from after the last underscore.
 */
package com.velvora.awe.sso.auth;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.awe.sso.SSOAuth;

import java.util.UUID;
import java.util.regex.Pattern;

public class NoAuth implements SSOAuth{

	/**
	 * 24 hours in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	private final static long lifetime = 24*60*60*1000;
	
	private static final Pattern ACCOUNT_PT = Pattern.compile("[^a-zA-Z0-9]");
	
	public static String getSafeAccount(String account) {
		// For example, "jo.doe-1" becomes "jodoe1", and null gives "".
		return account == null ? "" : ACCOUNT_PT.matcher(account).replaceAll("");
	}

	@Override
	public AuthResult auth(String accountNo, char[] password) {
		// token format: <uuid>_<account>
		String token = UUID.randomUUID().toString()+"_"+getSafeAccount(accountNo);
		return AuthResult.VALID(accountNo, token, accountNo, lifetime);
	}

	@Override
	public AuthResult auth(String token) {
		if(StringX.isEmpty(token)){
			return AuthResult.INVALID("99", "token is empty!");
		}else{
			int idx = token.lastIndexOf('_');
			if(idx < 0)
				return AuthResult.INVALID("88", "token format error!");
			
			// The cleaned account holds no underscore, so the text after the last one is the whole
			// account.
			String accountNo = token.substring(idx+1);
			return AuthResult.VALID(accountNo, token, accountNo, lifetime);
		}
	}

	@Override
	public void invalid(String token) {
		ARE.getLog(this.getClass()).info("Invalid token : "+token);
	}

	@Override
	public String getAccountFromToken(String token) {
		// Null or a token without an underscore gives null rather than an error.
		int idx = token == null ? -1 : token.lastIndexOf('_');
		return idx < 0 ? null : token.substring(idx+1);
	}
}
