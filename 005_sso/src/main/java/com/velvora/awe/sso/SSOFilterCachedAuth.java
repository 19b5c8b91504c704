/*
 * Holds the account and token from a successful verification with its creation time, so SSOFilter
 * can reuse it from the session until it expires.
 */
package com.velvora.awe.sso;

import java.io.Serializable;

public class SSOFilterCachedAuth implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String account = null;
	protected String token = null;
	protected long createTime = 0;
	public SSOFilterCachedAuth(String account, String token) {
		super();
		this.account = account;
		this.token = token;
		createTime = System.currentTimeMillis(); 
	}
	/**
	 * 0 means it never expires and a negative value always expires; for example, 30 accepts
	 * entries up to 30000 ms old.
	 */
	public boolean isValid(int cacheExpireTime){
		if(cacheExpireTime == 0) return true;
		if(cacheExpireTime < 0) return false;
		long t = (System.currentTimeMillis()-createTime);
		if(t <=  (cacheExpireTime * 1000)) return true;
		else return false;
	}
}
