/*
 * Marks an HTTP session as set up for a user by storing the sanitised loginUserId under attribute
 * "loginUserId", and counts it as set up only when that stored value equals the current user's
 * sanitised id.
 */
package com.velvora.awe.sso;

import com.velvora.awe.control.model.ParameterUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 默认SSO过滤器, Session初始化时, 保存loginUserId到Session对象.
 */
public class DefaultSSOFilter extends SSOFilter {

	@Override
	protected boolean isSessionInited(HttpSession session, String loginUserId) {
		String sessionloginUserId = (String) session.getAttribute("loginUserId");
		if(sessionloginUserId == null){
			return false;
		}else{
			// Sanitised the same way as in initSession, so stored and compared values match.
			if(sessionloginUserId.equals(ParameterUtil.getSafeParamter(loginUserId))){
				return true;
			}
			return false;
		}
	}

	@Override
	protected void initSession(HttpServletRequest request, HttpSession session, String loginUserId) throws Exception {
		session.setAttribute("loginUserId", ParameterUtil.getSafeParamter(loginUserId));
	}
}
