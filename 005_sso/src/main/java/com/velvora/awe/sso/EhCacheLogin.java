/*
 * Keeps each account's LoginInfoMap in the cache named SSOConstant.SSO_AUTH_TOKEN_NAME, looked up
 * from CacheFactory on every call and keyed by account.
 */
package com.velvora.awe.sso;

import com.velvora.are.cache.CacheFactory;

/**
 * 默认登录信息管理器, 采用EHCACHE做内存缓存.
 */
public class EhCacheLogin implements SSOLogin{

	public SSOLoginManager.LoginInfoMap get(String acct) {
		return (SSOLoginManager.LoginInfoMap) CacheFactory.getCache(SSOConstant.SSO_AUTH_TOKEN_NAME).get(acct);
	}

	public void set(String acct, SSOLoginManager.LoginInfoMap l) {
		CacheFactory.getCache(SSOConstant.SSO_AUTH_TOKEN_NAME).put(acct,l);
	}

	public int getSize() {
		// Only getSize checks for a missing cache, reporting 0.
		if( CacheFactory.getCache(SSOConstant.SSO_AUTH_TOKEN_NAME) == null){
			return 0;
		}
		return CacheFactory.getCache(SSOConstant.SSO_AUTH_TOKEN_NAME).getSize();
	}

	public void remove(String acct) {
		CacheFactory.getCache(SSOConstant.SSO_AUTH_TOKEN_NAME).remove(acct);
	}
}
