/*
 * Holds fixed page paths, some of which ForwardServlet uses for redirects, plus lists of regular
 * expressions that classify request paths. Each pattern starts with "^/.*", so "^/.*Blank\\.jsp"
 * matches a path such as "/x/Blank.jsp".
 */
package com.velvora.awe.control;

public class PageConstants {

	public static final String FORWARD_KEY = "ao";
	public static final String IFRAME_PAGE = "/AppMain/Blank.html";
	/**
	 * LOGIN_PAGE and LOGOUT_SUCCESS_FORWARD are the only paths here without a leading slash.
	 */
	public static final String LOGIN_PAGE = "index.html";
	public static final String LOGIN_SUCCESS_PAGE = "/Frame/Welcome.jsp";
	public static final String LOGIN_FAILURE_FORWARD = "/Frame/page/control/ErrorPage.jsp";
	public static final String LOGOUT_FAILURE_FORWARD = "/Frame/page/control/ErrorPage.jsp";
	public static final String MAIN_ENTRY_PAGE = "/AppMain/MainAppEntry.jsp";
	public static final String OPEN_MAIN_PAGE = "/Frame/page/control/OpenMainView.jsp";
	public static final String LOGOUT_SUCCESS_FORWARD = "index.html";
	public static final String SESSION_EXPIRE_PAGE = "/Frame/page/sys/SessionExpire.jsp";
	public static final String DOUBLE_CLICK_PAGE = "/Frame/page/sys/DoubleClick.jsp";
	public static final String NO_COMPONENT_INFO_PAGE = "/Frame/page/sys/NoCompInfo.jsp";
	public static final String NO_RIGHT_INFO_PAGE = "/Frame/page/sys/NoRightInfo.jsp";
	/**
	 * In "Frame/page/sys/.+jsp" the ".+" needs at least one character before "jsp", so
	 * "/a/Frame/page/sys/NoCompInfo.jsp" matches but a path ending in "/sys/jsp" does not.
	 */
	public static final String[] NOT_NEED_SEESION_PAGES = {"^/.*AppMain/Blank\\.jsp","^/.*Blank\\.jsp",
			"^/.*Frame/page/sys/.+jsp"};
	public static final String[] GEN_SEESION_PAGES = {"^/.*AppMain/Logon\\.jsp","^/.*Logon\\.jsp",
			"^/.*Logon"};
	public static final String[] NOT_NEED_COMPONENT_PAGES = {"^/.*AppMain/Blank\\.jsp","^/.*Blank\\.jsp","^/.*Frame/page/dw/.+jsp","^/.*Frame/page/ow/.+jsp","^/.*Frame/page/sys/.+jsp", "^/.*Frame/page/control/.+jsp", "^/.*Help/resources/page/.+jsp","^/.*Resources/1/Support/.+jsp","^/.*SharePage/.+jsp"};
	public static final String[] FRAME_PAGES = {"^/.*AppMain/Blank\\.jsp","^/.*Blank\\.jsp","^/.*Frame/page/control/.+jsp"};


}
