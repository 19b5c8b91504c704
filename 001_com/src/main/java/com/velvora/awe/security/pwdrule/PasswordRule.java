package com.velvora.awe.security.pwdrule;

import com.velvora.awe.security.LogonUser;

/**
 * 提供了对密码合理规则判断的接口，并有一系列默认的实现，并且支持自定义的规则组合策略。
 * 
 */
public interface PasswordRule {
	/**
	 * 判断这个密码是否满足自身认为合理的规则，其中user是在修改自身密码时传入的，原则是允许该方法的使用者尽可能多的获得有关用户的信息。
	 * 
	 * @param user
	 *            LogonUser对象
	 * @param password
	 *            密码原文
	 * @return 如果这个密码符合规则，那么返回true，否则返回false。
	 */
	public boolean isAccept(LogonUser user, String password);

	/**
	 * 当isAccept返回false时，getErrorMessage将返回给用户一个提示，用来提示用户错误的原因，以及一些修改建议。
	 * 
	 * @return 错误信息
	 */
	public String getErrorMessage();
	
	/**
	 * 当isAccept返回false时，getErrorCode将返回给程序一个错误代码，在国际化方面使用。
	 * 
	 * @return 错误代码
	 */
	public int getErrorCode();
}
