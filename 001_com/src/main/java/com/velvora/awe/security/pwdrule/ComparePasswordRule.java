package com.velvora.awe.security.pwdrule;

import com.velvora.awe.security.LogonUser;
import com.velvora.awe.security.SecurityAuditConstants;

/**
 * <p>Title: ComparePasswordRule</p>
 * <p>Description: 密码引用规则</p>
 * <p>新密码不可之前使用过得密码(此处是指当前使用的密码)</p>
 */
public class ComparePasswordRule extends AbstractPasswordRule {
	/*
	 * <p>保存错误编码</p>
	 */
	private int errorCode;
	/**
	 * 检测密码是否通过本判断规则
	 * 
	 * @param user 被修改密码的用户
	 * @param password 需要判断的密码
	 * @return 通过返回true,否则返回false
	 */
	public boolean isAccept(LogonUser user,String password) {
		boolean isSuitable = true;
		if(password.equals(user.getUserPassword())){
			isSuitable = false;
			this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_COMPARE);
		}
		return isSuitable;
	}
	/*
	 * 设置错误编码
	 * 
	 * @param errorcode
	 */
	private void setErrorCode(int errorCode){
		this.errorCode = errorCode;
	}
	/**
	 * 返回错误编码
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
