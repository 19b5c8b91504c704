package com.velvora.awe.sso;

/**
 * 单点登录接口：用户信息
 */
public interface SSOUser {

	/**
	 * @return 用户名
	 */
	String getUserName();
	
	/**
	 * 设置用户名
	 * @param userName
	 */
	void setUserName(String userName);
	
	/**
	 * @return 用户编号
	 */
	String getUserId();
	
	/**
	 * 设置用户编号
	 * @param userId
	 */
	void setUserId(String userId);
	
	/**
	 * @return 用户密码
	 */
	String getUserPassword();
	
	/**
	 * 设置用户密码
	 * @param userPassword
	 */
	void setUserPassword(String userPassword);
}
