/*
 * Implements SSOAuth with tokens made of random hex, an underscore and the user id encrypted by
 * DESEncrypt. auth(account, pwd) checks the password through SecurityAudit and, on success, issues
 * such a token with a 24-hour lifetime. auth(token) and getAccountFromToken recover the account by
 * decrypting the part after the last underscore. invalid only logs the token.
 */
package com.velvora.awe.web.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.security.DESEncrypt;
import com.velvora.awe.security.LogonUser;
import com.velvora.awe.security.SecurityAudit;
import com.velvora.awe.security.SecurityOptionManager;
import com.velvora.awe.security.pwdrule.ALSPWDRules;
import com.velvora.awe.security.pwdrule.IsPasswordOverdueRule;
import com.velvora.awe.security.pwdrule.PasswordRuleManager;
import com.velvora.awe.sso.SSOAuth;

import java.util.UUID;

public class DefaultAuth implements SSOAuth{
	/**
	 * 24*60*60*1000 = 86,400,000 milliseconds, passed as the lifetime of every issued or accepted
	 * token.
	 */
	private static final long lifetime = 24*60*60*1000;//token24个小时过期
	/**
	 * token: <br/>
	 * 由随机字符串+下划线+用户名的AES加密字符串组成
	 */	
	public String getAccountFromToken(String token) {
		// The last underscore is used because the random part contains none; a null token or a
		// token without an underscore yields null.
		int lastSep = (token==null)?-1:token.lastIndexOf('_');
		return (lastSep<0)?null:DESEncrypt.decrypt(token.substring(lastSep+1));
	}

	public AuthResult auth(String account, char[] pwd) {
		ARE.getLog(this.getClass()).trace("针对用户名、密码进行认证！");
		//根据用户名和密码进行认证
		LogonUser user = new LogonUser("", account, pwd);
		SecurityAudit securityAudit = new SecurityAudit(user);
		
		// 构造密码策略项
		PasswordRuleManager pwm = new PasswordRuleManager();
		
		// 1.检查是否登录成功
		String token = null ; 
		// The logon check runs with an empty rule manager; the expiry and strength rules are added
		// only after it succeeds.
		if(securityAudit.isLogonSuccessful(pwm,"")){
			// 2.检查密码是否过期
			IsPasswordOverdueRule isPWDOverdueRule = new IsPasswordOverdueRule(account, SecurityOptionManager.getPWDLimitDays(), null); // 所有角色均不豁免项

			// 3.构造策略引擎效验项
			ALSPWDRules alsRules = new ALSPWDRules(SecurityOptionManager.getRules());

			// 4.重构密码策略变量
			pwm.addRule(isPWDOverdueRule);
			pwm.addRule(alsRules);

			// 5.检查密码强度，给出错误提示 - 需要加入判断条件选项
			securityAudit.isValidateSuccessful(pwm);
			
			//6.生成随机串，加上_下划线，再加用户ID的AES加密串
			String encodedId = DESEncrypt.encrypt(user.getUserId()).toLowerCase();
			// A UUID without its dashes gives 32 hex characters, so a token reads as 32 hex
			// characters, an underscore and the lowercased encrypted id.
			token = UUID.randomUUID().toString().replaceAll("-", "")+"_"+encodedId;
			
			//7.认证通过，token有效期24小时
			ARE.getLog(this.getClass()).trace("[auth token issued]"+account);
			return AuthResult.VALID(account, token, account,lifetime);
		}else{
			ARE.getLog(this.getClass()).info("Authenticate Failed!"+securityAudit.getErrorMessage());
			// A failed logon is answered with code 999 and the message collected by SecurityAudit.
			return AuthResult.INVALID("999", securityAudit.getErrorMessage());
		}
	}

	public AuthResult auth(String token) {
		if(StringX.isEmpty(token))return AuthResult.INVALID("99", "token is empty!");
		int sepIndex = token.lastIndexOf('_');
		// An empty token gives code 99 and one without an underscore gives code 88; any other
		// token is answered VALID with the decrypted account and the 24-hour lifetime.
		if(sepIndex<0) return AuthResult.INVALID("88", "token format error!");
		String account = DESEncrypt.decrypt(token.substring(sepIndex+1));
		return AuthResult.VALID(account, token,account,lifetime);
	}

	public void invalid(String token) {
		ARE.getLog(this.getClass()).info("Invalid token : "+token);
	}	
}
