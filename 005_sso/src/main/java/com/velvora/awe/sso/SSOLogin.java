/*
 * A contract for a token-keyed store of LoginInfoMap entries, with lookup, insert, removal and
 * size.
 */
package com.velvora.awe.sso;

public interface SSOLogin {
	public SSOLoginManager.LoginInfoMap get(String token);
	public void set(String token,SSOLoginManager.LoginInfoMap lim);
	public int getSize();
	public void remove(String token);
}
