/*
 * Adapts the generic SSOFilter to sessions where a RuntimeContext under the attribute CurARC marks
 * the logged-in user. isSessionInited compares that context's user with the id from single sign-on
 * and, on a mismatch, tears the session down through clearSession so a fresh one is built.
 * initSession creates the context and, in Single mode, records the login in USER_LOGON_SESSION
 * through updateUserSesssion. It then attaches a SessionListener and finally calls the
 * initAppSession hook, which does nothing here.
 */
package com.velvora.awe.web.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.DataElement;
import com.velvora.are.sql.tools.SqlUtil;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.SessionListener;
import com.velvora.awe.control.model.ParameterUtil;
import com.velvora.awe.sso.SSOFilter;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * AWESSOFilter: 实现在AWE标准Session管理中可以使用Ticket/Token实现单点登录
 */
public class AWESSOFilter extends SSOFilter {

	@Override
	protected boolean isSessionInited(HttpSession session, String loginUserId) {
		RuntimeContext curARC = (RuntimeContext)session.getAttribute("CurARC");
		if(curARC==null) return false ;	
		if(loginUserId == null) return false;
		// The same user reuses the session; a different user clears the old context, invalidates
		// the session and returns false so the caller initialises again.
		if(loginUserId.equals(curARC.getUser().getUserID())) return true;
		else{			
			ARE.getLog(AWESSOFilter.class).info("USER CHANGE NEWUSER=["+loginUserId+"] OLDUSER["+curARC.getUser().getUserID()+"]");
			clearSession(session);
			return false;
		}		
	}
	/**
	 * Hook called last by initSession, after CurARC and the listener are in place; an exception
	 * thrown here propagates out of initSession.
	 */
	protected void initAppSession(HttpSession session, String loginUserId,RuntimeContext curARC) throws Exception{
		
	}
	@Override
	protected void clearSession(HttpServletRequest request, HttpSession session) {
		clearSession(session);
	}

	/**
	 * 在正式注销会话之前，清除线程环境
	 * 
	 * @param session
	 */
	protected void clearSession(HttpSession session) {
		if (session != null) {
			RuntimeContext curARC = (RuntimeContext) session.getAttribute("CurARC");
			if (curARC != null) {
				// The context is cleared before invalidate, because attributes can no longer be
				// read from an invalidated session.
				curARC.clear();
				session.setAttribute("CurARC", null);
			}
			session.invalidate();
		}
	}

	/**
	 * 初始化会话，将账号ID保存成系统环境
	 * 
	 * @param session
	 * @throws Exception
	 */
	protected void initSession(HttpServletRequest request, HttpSession session,String loginUserId) throws Exception{
		// 设置curARC
		RuntimeContext curARC = new RuntimeContext(ParameterUtil.getSafeParamter(loginUserId));
		// The context is built from the id after ParameterUtil.getSafeParamter, while the raw
		// loginUserId is what updateUserSesssion writes to the table.
		session.setAttribute("CurARC", curARC) ;
		Configure sysConfig = Configure.getInstance(request);
		// 插入用户会话表（用于标记登陆状态）
		if ("Single".equals(sysConfig.getConfigure("UserSessionMode", "Single"))) {
			// Single is also the default when UserSessionMode is not configured, so the table is
			// written unless another mode is set.
			updateUserSesssion(session, sysConfig.getDataSource(), loginUserId, request.getRemoteAddr());
		}
		// 添加Session监听器
		SessionListener sessionListener = new SessionListener(request,session, curARC.getUser(), sysConfig.getDataSource());
		session.setAttribute("listener", sessionListener);
		/**
		 * 初始化其他app会话配置,子类实现
		 */
		initAppSession(session,loginUserId,curARC);
	}

	/**
	 * 更新用户登录标志
	 * 
	 * @param session
	 * @param ds
	 * @param sUserID
	 * @param sIp
	 */
	public static void updateUserSesssion(HttpSession session, String ds,String sUserID, String sIp) throws Exception {
		// Keeps one row per user with the latest session id, client IP and time; a later login by
		// the same user overwrites that row.
		String curSessionId = session.getId();
		String selSql = "select Sessionid from USER_LOGON_SESSION where UserID = :UserID";
		String updSql = "update USER_LOGON_SESSION set Sessionid = :Sessionid, Ip=:Ip, UpdateTime= :UpdateTime where UserID = :UserID";
		String insSql = "insert into USER_LOGON_SESSION(UserID,Sessionid,Ip,UpdateTime) values (:UserID, :Sessionid, :Ip, :UpdateTime)";
		try {
			String mySessionId = SqlUtil.getResult(ds, selSql,new DataElement[]{DataElement.valueOf("UserID", sUserID)}).getString();
			// The time is stored as text with millisecond precision in the pattern yyyy/MM/dd
			// HH:mm:ss:SSS, fitting the varchar column of the table definition in the log message.
			String sUpdateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format(new Date());
			// A null result from the lookup means the user has no row yet, which selects the
			// insert; otherwise the existing row is updated.
			if (mySessionId == null){//为空则插入一条记录
				SqlUtil.executeUpdate(ds, insSql,new DataElement[]{DataElement.valueOf("UserID", sUserID),DataElement.valueOf("Sessionid", curSessionId),DataElement.valueOf("Ip", sIp),DataElement.valueOf("UpdateTime", sUpdateTime)});
			}else{//反之更新该条记录
				SqlUtil.executeUpdate(ds, updSql,new DataElement[]{DataElement.valueOf("UserID", sUserID),DataElement.valueOf("Sessionid", curSessionId),DataElement.valueOf("Ip", sIp),DataElement.valueOf("UpdateTime", sUpdateTime)});
			}
		} catch (SQLException e) {
			// Only SQLException is caught and logged together with the table DDL, so a missing
			// table does not stop the login; other exceptions still propagate to initSession.
			ARE.getLog(AWESSOFilter.class).warn("记录USER_LOGON_SESSION出错，可能是表不存在,建表SQL[CREATE TABLE USER_LOGON_SESSION(userid varchar(32) NOT NULL, sessionid varchar(80),ip varchar(80), updatetime varchar(32));ALTER TABLE USER_LOGON_SESSION ADD CONSTRAINT PK_USER_LOGON_SESSION PRIMARY KEY(userid);]",e);
		}
	}
	
}
