/*
 * Runs a password through PasswordRule objects in the order they were added and stops at the first
 * rejection, copying that rule's message and code into fields for callers to read after isAccept
 * returns false. Those fields are not reset, so after a later success they still hold the last
 * failure.
 */
package com.velvora.awe.security.pwdrule;

import com.velvora.awe.security.LogonUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码规则管理器，本类的意义是通过将若干个PasswordRule组合，达到对密码严格控制的目的。
 * <br>
 * 每个PasswordRule的使用顺序为使用者添加的顺序，若某个PasswordRule判断返回错误结果时，
 * 则本管理器直接返回这个结果，因此最优的方式为将判断较快的方法直接添加到开始的位置。
 * 
 */
public class PasswordRuleManager {
	private List rulesList = new ArrayList();

	private String errorMessage;

	private int errorCode;
	
	/**
	 * 构造一个规则管理器，初始情况下没有任何规则。
	 */
	public PasswordRuleManager(){
		
	}
	
	/**
	 * 添加一个规则到规则管理器中
	 * @param pr
	 */
	public void addRule(PasswordRule pr){
		rulesList.add(pr);
	}
	
	/**
	 * 从规则管理器中去除一个规则
	 * @param pr
	 */
	public void moveRule(PasswordRule pr){
		// Removes only the first entry equal to pr, so a rule added twice stays in the list once.
		rulesList.remove(pr);
	}

	/**
	 * 使用每个添加到管理器中的PasswordRule，判断这个密码是否合理。 <br>
	 * 并且会记录首次判断密码不合理的PasswordRule的错误代码和错误信息，供调用者查询。
	 * 
	 * @param user
	 * @param password
	 * @return 所有规则都通过时返回true
	 */
	public boolean isAccept(LogonUser user, String password) {

		// With no rules the loop never runs and any password is accepted.
		boolean result = true;

		for (int i = 0; i < rulesList.size(); i++) {
			PasswordRule rule = (PasswordRule) rulesList.get(i);

			if (!rule.isAccept(user, password)) {
				result = false;
				setErrorMessage(rule.getErrorMessage());
				setErrorCode(rule.getErrorCode());
				break;
			}

		}
		return result;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	private void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
