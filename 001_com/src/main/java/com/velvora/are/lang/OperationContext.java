/*
 * Keeps an immutable record of who runs the current request and from where: a serial number, the
 * user, the organization, the locale, both addresses, the user agent, the servlet path and the
 * query. setContextInfo builds a new record and binds it to the calling thread through a
 * ThreadLocal. getContext and currentContext read that record back, and clear unbinds it. A thread
 * that serves several requests keeps the previous record until setContextInfo or clear runs on it.
 */
package com.velvora.are.lang;

import com.velvora.are.AREException;

import java.util.Optional;

/**
 * Who runs the current request and from where, kept for the thread that serves it.
 */
public class OperationContext {
	/**
	 * Each thread sees only the value it set itself, and a thread that never set one gets null.
	 */
	private static final ThreadLocal<OperationContext> current = new ThreadLocal<OperationContext>();

	private final String serialNo;
	private final String userId;
	private final String userName;
	private final String locale;
	private final String orgId;
	private final String orgName;
	private final String localAddress;
	private final String remoteAddress;
	private final String userAgent;
	private final String servletPath;
	private final String queryString;

	private OperationContext(String serialNo, String userId, String userName, String locale, String orgId,
			String orgName, String localAddress, String remoteAddress, String userAgent, String servletPath,
			String queryString) {
		this.serialNo = serialNo;
		this.userId = userId;
		this.userName = userName;
		this.locale = locale;
		this.orgId = orgId;
		this.orgName = orgName;
		this.localAddress = localAddress;
		this.remoteAddress = remoteAddress;
		this.userAgent = userAgent;
		this.servletPath = servletPath;
		this.queryString = queryString;
	}

	public static Optional<OperationContext> getContext() {
		// The Optional is empty exactly when currentContext would return null.
		return Optional.ofNullable(current.get());
	}

	/** The context of this thread, or null if none was set. */
	public static OperationContext currentContext() throws AREException {
		return current.get();
	}

	/** Sets the context of this thread, replacing any earlier one. */
	public static void setContextInfo(String serialNo, String userId, String userName, String locale, String orgId,
			String orgName, String localAddress, String remoteAddress, String userAgent, String servletPath,
			String queryString) {
		current.set(new OperationContext(serialNo, userId, userName, locale, orgId, orgName, localAddress,
				remoteAddress, userAgent, servletPath, queryString));
	}

	public static void clear() {
		// remove rather than set(null), so the thread holds no entry afterwards.
		current.remove();
	}

	public String getServletPath() {
		return servletPath;
	}

	public String getLocale() {
		return locale;
	}

	public String getUserId() {
		return userId;
	}

	public String toString() {
		// All fields on one line, as "[serialNo] userId(userName) orgId(orgName) locale
		// remote->local path?query agent"; a null field prints as "null".
		return "[" + serialNo + "] " + userId + "(" + userName + ") " + orgId + "(" + orgName + ") " + locale + " "
				+ remoteAddress + "->" + localAddress + " " + servletPath + "?" + queryString + " " + userAgent;
	}
}
