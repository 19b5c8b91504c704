package com.velvora.awe.sso;

/**
 * Contract for authenticators that check an account with password or a token and can invalidate
 * tokens, with AuthResult carrying the outcome. AuthResult has a private constructor, so results
 * come only from the VALID and INVALID factories or from getAuthResult. toString and getAuthResult
 * turn a result into '@'-separated text and back, escaping '%' and '@' inside fields. Getters
 * return "" for a null account or token and fall back to the account for a missing display name.
 */
public interface SSOAuth {
	
	/**
	 * 分析token是否有效可识别的；如果有效则返回对应的account，如果无效则返回null
	 * @param token
	 */
	String getAccountFromToken(String token);

	/**
	 * 校验用户的合法性(帐号密码是否有效)，返回账户状态
	 * @param account
	 * @param password
	 */
	public AuthResult auth(String account, char[] password);
	
	/**
	 * 校验token的合法性，返回账户状态
	 * @param token
	 */
	public AuthResult auth(String token);
	
	/**
	 * 令指定的令牌无效
	 * @param token 令牌
	 */
	public void invalid(String token);

	public static class AuthResult {
		private boolean valid = false;
		private String account = null;// 登录账号
		private String token = null;// 令牌
		private String displayName = null;// 显示名称
		private String errorCode = null;
		private String errorMessage = null;
		/**
		 * Stays -1 for INVALID results and for the two-argument VALID.
		 */
		private long lifeTime = -1;
		private AuthResult() {
		}
		
		public final boolean isValid() {
			return valid;
		}
		
		public final String getAccount(){
			return account==null?"":account;
		}
		
		protected final void setAccount(String account) {
			this.account = account;
		}
		
		protected final String getToken() {
			return token==null?"":token;
		}

		protected final void setToken(String token) {
			this.token = token;
		}
		
		protected final String getDisplayName() {
			// Falls back to the account, which may itself be null.
			return displayName==null?account:displayName;
		}

		protected final void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public final String getErrorCode() {
			return errorCode;
		}
		
		protected final void setErrorCode(String errorCode) {
			this.errorCode = errorCode;
		}
		
		public final String getErrorMessage() {
			return errorMessage;
		}
		
		protected final void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public final long getLifeTime() {
			return lifeTime;
		}
		
		protected final void setLifeTime(long lifeTime) {
			this.lifeTime = lifeTime;
		}
		
		/**
		 * Seven fields joined by '@': valid, account, token, displayName, lifeTime, errorCode,
		 * errorMessage. VALID("u1","t9","U",1800) gives "1@u1@t9@U@1800@null@null", because null
		 * fields print as "null". A '@' or '%' inside a field is written as %40 or %25.
		 */
		public String toString(){
			
			StringBuffer sbf = new StringBuffer();
			
			sbf.append(this.isValid() ? "1": "0").append("@");
			sbf.append(escape(this.getAccount())).append("@");
			sbf.append(escape(this.getToken())).append("@");
			sbf.append(escape(this.getDisplayName())).append("@");
			sbf.append(this.getLifeTime()).append("@");
			sbf.append(escape(this.getErrorCode())).append("@");
			sbf.append(escape(this.getErrorMessage()));
			return sbf.toString();
		}
		
		private static String escape(String s){
			// '%' is replaced first, so an input "%40" becomes "%2540" and is not read back as
			// '@'.
			return s==null?null:s.replace("%","%25").replace("@","%40");
		}
		
		private static String unescape(String s){
			// Reverses escape in the opposite order: "%2540" has no "%40", so only the second
			// replace applies and it becomes "%40" again.
			return s.replace("%40","@").replace("%25","%");
		}
		
		public static AuthResult getAuthResult(String Str){
			// split drops trailing empty fields, so an empty last field yields fewer than seven
			// parts.
			String[] ars = Str.split("@");
			// Fields past the seventh are ignored.
			if(ars.length >= 7){
				if("1".equals(ars[0])){
					// A non-numeric lifetime field makes Long.parseLong throw
					// NumberFormatException.
					return VALID(unescape(ars[1]), unescape(ars[2]), unescape(ars[3]), Long.parseLong(ars[4]));
				}else{
					// An invalid result keeps only the two error fields from the text.
					return INVALID(unescape(ars[5]), unescape(ars[6]));
				}
			} else {
				// Fewer than seven fields gives this fixed error code "111".
				return INVALID("111", "信息不完整");
			}
		}
		
		/**
		 * displayName stays null and lifeTime -1 here.
		 */
		public static AuthResult VALID(String account, String token) {
			AuthResult r = new AuthResult();
			r.valid = true;
			r.account = account;
			r.token = token;
			return r;
		}
		
		public static AuthResult VALID(String account, String token, String displayName, long lifetime) {
			AuthResult r = new AuthResult();
			r.valid = true;
			r.account = account;
			r.token = token;
			r.displayName = displayName;
			r.lifeTime = lifetime;
			return r;
		}

		/**
		 * 无效用户标识
		 */
		public static AuthResult INVALID(String errorCode,String errorMessage) {
			AuthResult r = new AuthResult();
			r.valid = false;
			r.errorCode = errorCode;
			r.errorMessage = errorMessage;
			return r;
		}
	}
}
