/*
 * Deletes a user's login row from USER_LOGON_SESSION once this listener is unbound from its HTTP
 * session. The servlet container also unbinds it when the session is invalidated. The user ID,
 * session ID and data source name are copied at construction, so the delete reads nothing from the
 * session itself.
 */
package com.velvora.awe.control;

import com.velvora.are.ARE;
import com.velvora.are.lang.DataElement;
import com.velvora.are.sql.tools.SqlUtil;
import com.velvora.context.ASUser;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * 会话监听：会话结束时清除该会话的用户登录标志（USER_LOGON_SESSION）
 */
public class SessionListener implements HttpSessionBindingListener, Serializable {
	private static final long serialVersionUID = 1L;
	private final String userId;
	private final String sessionId;
	private final String dataSource;

	public SessionListener(HttpServletRequest request, HttpSession session, ASUser user, String dataSource) {
		this.userId = user.getUserID();
		this.sessionId = session.getId();
		this.dataSource = dataSource;
	}

	public void valueBound(HttpSessionBindingEvent event) {
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		try {
			SqlUtil.executeUpdate(dataSource, "delete from USER_LOGON_SESSION where UserID = :UserID and Sessionid = :Sessionid",
					new DataElement[]{DataElement.valueOf("UserID", userId), DataElement.valueOf("Sessionid", sessionId)});
		} catch (Exception e) {
			// Failures are only logged, so unbinding never throws to the container.
			ARE.getLog(SessionListener.class).warn("清除USER_LOGON_SESSION出错[" + userId + "]", e);
		}
	}
}
