/*
 * Decides whether a user may log on by querying the USER_INFO business object. The user's status
 * is read first, then the id and password hash must match a row, then an optional password rule
 * manager must accept the password. Any failed check makes isLogonSuccessful return false and may
 * record a code in errorCode, which callers read afterwards through getErrorCode.
 */
package com.velvora.awe.security;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.security.MessageDigest;
import com.velvora.awe.security.pwdrule.PasswordRuleManager;
import com.velvora.awe.util.Transaction;

/**
 * 纯JAVA后台校验用户登录
 */
public final class LogonValidate {
	private int errorCode;
	/**
	 * 校验用户是否能够登录系统
	 */
	protected boolean isLogonSuccessful(LogonUser asUser,
			PasswordRuleManager pwm, Transaction sqlca) {
		boolean isSucc = true;
		try {
			String state = getUserState(asUser, sqlca);
			// An unknown id gives a null state but fails here first, so the status comparisons
			// below only see a found user.
			if (!userIsExist(asUser, sqlca)) {
				isSucc = false;
				setErrorCode(SecurityAuditConstants.CODE_PWD_ERROR);
			} else if (!state.equals("1")) {
				isSucc = false;
				// Status "1" means active, "0" maps to locked and "2" to stopped; any other value
				// fails without setting a new code.
				if (state.equals("0"))
					setErrorCode(SecurityAuditConstants.CODE_USER_LOCKED);
				else if (state.equals("2")) 
					setErrorCode(SecurityAuditConstants.CODE_USER_STOPPED);
			} else if (pwm != null
					&& !pwm.isAccept(asUser, asUser.getUserPassword())) {
				isSucc = false;
				setErrorCode(pwm.getErrorCode());
			}
		} catch (Exception e) {
			isSucc = false;
			ARE.getLog().error("Logon error", e);
		}
		return isSucc;
	}

	/**
	 * 判断用户是否存在
	 */
	private boolean userIsExist(LogonUser asUser, Transaction sqlca)
			throws Exception {
		boolean isExist = false;
		// The password is compared as an upper-case hex MD5 digest against the stored password
		// column.
		String pwdMD5 = MessageDigest.getDigestAsUpperHexString("MD5", asUser
				.getUserPassword());
		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO",
				"userId=:UserID and password=:Password");
		bq.setParameter("UserID", asUser.getUserId()).setParameter("Password",
				pwdMD5);
		isExist = bq.getTotalCount() > 0;
		return isExist;
	}

	/**
	 * 获取用户状态
	 */
	private String getUserState(LogonUser asUser, Transaction sqlca)
			throws Exception {
		String state = null;
		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO", "userID=:UserID");
		BizObject bo = bq.setParameter("UserID", asUser.getUserId())
				.getSingleResult(false);
		if (bo != null) {
			state = bo.getAttribute("status").getString();
		}
		return state;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
