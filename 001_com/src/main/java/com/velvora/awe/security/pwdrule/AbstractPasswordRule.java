package com.velvora.awe.security.pwdrule;

import com.velvora.awe.security.LogonUser;
import com.velvora.awe.security.SecurityAuditConstants;

/**
 * 抽象的密码规则类，实现部分接口的功能
 *
 */
public abstract class AbstractPasswordRule implements PasswordRule {
	/**
	 * 根据错误码获得对应的错误提示信息
	 * @see com.velvora.awe.security.SecurityAuditConstants
	 * @return String 错误提示信息
	 */
	public String getErrorMessage() {
		return SecurityAuditConstants.getMessageByCode(getErrorCode());
	}
	/**
	 * 密码是否通过当前判断规则
	 * @see com.velvora.awe.security.SecurityAuditConstants
	 * @param user 修改密码的用户
	 * @param password 需要判断的密码
	 * @return 通过返回true,否则返回false
	 */
	public abstract boolean isAccept(LogonUser user, String password);

}
