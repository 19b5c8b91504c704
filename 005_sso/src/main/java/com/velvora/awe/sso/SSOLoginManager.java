/*
 * Keeps single sign-on sessions per account. login unwraps and SM2-decrypts the password,
 * authenticates through the configured SSOAuth and, on success, stores a LoginInfo keyed by token
 * inside a LoginInfoMap held per account in the SSOLogin store. verifyToken maps a token back to
 * its account, checks the stored entry and evicts it once expired, while the logout methods drop
 * single tokens or whole accounts. Each change to an account's map locks on the interned account
 * string and writes the map back with set. ssoAuth and ssoLogin start null, so their setters must
 * run before any login, verify or logout call.
 */
package com.velvora.awe.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.ObjectX;
import com.velvora.are.lang.StringX;
import com.velvora.awe.sso.auth.NoAuth;
import com.velvora.awe.util.encrypt.SM2Encrypt;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * sso登录(管理)
 */
public class SSOLoginManager {

	/**
	 * 24*3600*1000 gives 86,400,000 ms, which is both the upper bound and the default for
	 * lifetime.
	 */
	public static final long MAX_LIFE_TIME = 24*3600*1000l ;//最长1天
	private long lifetime = MAX_LIFE_TIME ;//默认有效时间为1天
	private int maxLoginPerAccount=4 ;// 每个account可以同时登陆4个token
	private SSOAuth ssoAuth = null ;// 认证方式 [ 默认不认证 ]
	private SSOLogin ssoLogin = null ; // 登录管理方式
	/**
	 * The constructor stores the most recently built instance here, so getInstance returns null
	 * until one has been created.
	 */
	private static SSOLoginManager manager = null;
	public SSOLoginManager(){
		manager = this;
	}
	public synchronized static SSOLoginManager getInstance(){
		if(manager==null){
			ARE.getLog(SSOLoginManager.class).warn("[SSO-Filter] SSOLoginManager is null, SSOService is not exist in  local！");
			return null;
		}
		return manager;
	}
	
	public final long getLifetime() {
		return lifetime;
	}

	public final void setLifetime(long lifetime) {
		// Out-of-range values are not rejected but replaced by the maximum, e.g. 0, -5 or two days
		// all become 86,400,000 ms.
		if(lifetime>0 && lifetime <=MAX_LIFE_TIME){
			this.lifetime = lifetime ;
		}else{
			this.lifetime = MAX_LIFE_TIME ;
		}
	}

	public final int getMaxLoginPerAccount() {
		return maxLoginPerAccount;
	}

	public final void setMaxLoginPerAccount(int maxLoginPerAccount) {
		// Zero or negative limits fall back to 4.
		this.maxLoginPerAccount = (maxLoginPerAccount<=0) ? 4 : maxLoginPerAccount ;
	}

	public final SSOLogin getSsoLogin() {
		return ssoLogin;
	}

	public final void setSsoLogin(SSOLogin ssoLogin) {
		// Passing null selects EhCacheLogin as the store.
		this.ssoLogin = (ssoLogin==null) ? new EhCacheLogin() : ssoLogin ;//自定义
	}

	public final SSOAuth getSsoAuth() {
		return ssoAuth;
	}

	public final void setSsoAuth(SSOAuth ssoAuth) {
		this.ssoAuth = (ssoAuth==null) ? new NoAuth() : ssoAuth;//自定义
	}

	/**
	 * 登录认证
	 * @param account
	 * @param password
	 * @return 返回登录结果对象
	 */
	public SSOAuth.AuthResult login(String account, String password){
		char[] cp =null;
		try {
			if(StringX.isEmpty(password)){
				return null;
			}else if(password.startsWith("1@!S") && password.endsWith("0@!O")){
				password = password.substring(4, password.length()-4);
			}
			cp = SM2Encrypt.decryptChars(password);
		} catch (Exception e) {
			ARE.getLog(SSOLoginManager.class).warn("[SSO-login] password decrypt error", e);
		}
		SSOAuth.AuthResult ar= ssoAuth.auth(account, cp);
		if(ar.isValid()){// 通过认证
			LoginInfo li = new LoginInfo();
			li.account = ar.getAccount();
			li.token = ar.getToken();
			li.loginTime = System.currentTimeMillis();
			li.verifyTime = li.loginTime;
			// Taken in milliseconds from the manager, matching the millisecond age that expired()
			// computes.
			li.lifetime = lifetime;
			
			addLogin(li);
		}
		return ar;
	}
	/**
	 * 登录验证
	 * @param token
	 * @return
	 */
	public SSOAuth.AuthResult verifyToken(String token){
		if(StringX.isEmpty(token)){// sso值为空
			return SSOAuth.AuthResult.INVALID("101","token is empty");
		}
		String acct = ssoAuth.getAccountFromToken(token);
		if(StringX.isEmpty(acct)){
			return SSOAuth.AuthResult.INVALID("102","acct is empty");
		}
		LoginInfoMap lmap = ssoLogin.get(acct);
		if(lmap==null){
			return SSOAuth.AuthResult.INVALID("103","login is empty");
		}
		LoginInfo li = lmap.get(token);
		if(li==null){
			return SSOAuth.AuthResult.INVALID("104", "logininfo is empty");
		}else if(li.expired()){
			// The map is fetched again under the account lock, and written back or removed only if
			// this call actually removed the token.
			synchronized(acct.intern()){
				lmap = ssoLogin.get(acct);
				if(lmap!=null && lmap.remove(token)!=null){
					if(lmap.isEmpty()){//已经空了，删除account缓存
						ssoLogin.remove(acct);
					}else{
						ssoLogin.set(acct, lmap);
					}
				}
			}
			return SSOAuth.AuthResult.INVALID("105","logininfo is expired");
		}
		return SSOAuth.AuthResult.VALID(li.getAccount(),li.getToken(),li.getAccount(),li.getLifetime());
	}
	/**
	 * 登出tokens
	 * @param tokens
	 * @return
	 */
	public SSOAuth.AuthResult logoutTokens(String... tokens){
		// An empty token list yields the same 101 code that verifyToken uses.
		if(ObjectX.empty(tokens)){// sso值为空
			return SSOAuth.AuthResult.INVALID("101","token is empty");
		}
		for(String token : tokens){
			removeToken(token);
		}
		return SSOAuth.AuthResult.VALID("logout","logout");
	}
	/**
	 * 登出accounts
	 * @param accounts
	 */
	public void logoutAccounts(String... accounts){
		if(ObjectX.empty(accounts)){
			return ;
		}
		for(String account : accounts){
			removeAccount(account);
		}
	}
	/**
	 * 根据account移除登录
	 * @param acct
	 */
	private void removeAccount(String acct){
		// Interning gives every equal account string one shared lock object, so this serializes
		// with addLogin and removeToken.
		synchronized(acct.intern()){//可以认为intern string is unique.
			ssoLogin.remove(acct);
		}
	}
	/**
	 * 根据token移除map里面的login
	 * @param token
	 */
	private void removeToken(String token){
		String acct = ssoAuth.getAccountFromToken(token);
		// Only null stops here, so an empty account string still takes a lock and queries the
		// store.
		if(acct==null){
			return ;
		}
		synchronized(acct.intern()){
			LoginInfoMap lmap = ssoLogin.get(acct);
			if(lmap==null){
				return ;
			}
			if(lmap.remove(token)!=null){
				if(lmap.isEmpty()){//已经空了，删除account缓存
					ssoLogin.remove(acct);
				}else{
					ssoLogin.set(acct, lmap);
				}
			}
		}
	}
	
	/**
	 * 取得登录用户数量总数
	 * @return
	 */
	public int getLoginAccountNumber() {
		return ssoLogin.getSize();
	}
	/**
	 * 将登录信息添加进缓存
	 * @param li
	 */
	private void addLogin(LoginInfo li) {
		String acct = li.getAccount();
		String token = li.getToken() ;
		
		synchronized(acct.intern()){
			LoginInfoMap lmap = ssoLogin.get(acct);
			if( lmap == null ){
				lmap = new LoginInfoMap();
			}
			lmap.put(token, li);
			// The entry is added before the check, so the map exceeds the limit by at most one and
			// a single eviction restores it, e.g. limit 4, fifth token gives size 5, one entry
			// removed.
			if(lmap.size()>maxLoginPerAccount){
				removeEldestLogin(lmap);
			}
			ssoLogin.set(acct, lmap);
		}
	}
	/**
	 * 移除最少使用过的token。
	 * @param lmap
	 */
	private void removeEldestLogin(LoginInfoMap lmap) {
		// Takes the first expired entry found, otherwise the one with the earliest verifyTime
		// strictly before now, and clears the whole map when neither exists.
		String t = null ;
		long lastVerifyTime = System.currentTimeMillis() ;
		for(LoginInfo l : lmap.values()){
			if(l.expired()){
				t = l.getToken() ;
				break;
			}
			if(lastVerifyTime>l.getVerifyTime()){
				lastVerifyTime = l.getVerifyTime();
				t = l.getToken() ;
			}
		}
		if(t==null){
			lmap.clear();
		}else{
			lmap.remove(t);
		}
	}
	
	/**
	 * Fields are package-private and filled in by login.
	 */
	public static class LoginInfo implements Serializable{
		private static final long serialVersionUID = 1l;
		String account ;
		String token ;
		long loginTime ;
		long verifyTime ;
		long lifetime = MAX_LIFE_TIME/1000l ;
		
		public final String getAccount() {
			return account;
		}

		public final String getToken() {
			return token;
		}

		public final long getLoginTime() {
			return loginTime;
		}

		public final long getVerifyTime() {
			return verifyTime;
		}

		public final long getLifetime() {
			return lifetime;
		}

		public boolean expired(){
			// A zero loginTime counts as expired, and age is measured from login, not from
			// verifyTime, e.g. one-day lifetime expires 86,400,000 ms after login.
			return (loginTime==0 || (System.currentTimeMillis()-loginTime)> lifetime )  ;
		}
	}
	/**
	 * Holds one account's logins keyed by token.
	 */
	public static class LoginInfoMap extends ConcurrentHashMap<String, LoginInfo> implements Serializable {
		private static final long serialVersionUID = 1l ;
	}
	
}
