/*
 * Forwards a request to the JSP page of a component kept in the user's session. doGet needs a
 * RuntimeContext under "CurARC" in the session and finds the component named by the "aoID"
 * parameter. It passes that component's client ID to lookUpAndDestroyChild, checks the component
 * URL with isPathRight, and forwards with the client ID as "CompClientID". Missing session data,
 * an unknown component or a refused path each end in a redirect to a PageConstants page instead.
 * init reads the encoding and the two path switches once, from the servlet's init parameters.
 */
package com.velvora.awe.control;

import com.velvora.are.ARE;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.control.model.ComponentSession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ForwardServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Null means no encoding is forced; init also turns an empty init parameter into null.
	 */
	private String encoding = null;

	private boolean isAllowNOTJSP = false;

	/**
	 * Both switches are overwritten by init. When its parameter is absent, AllowWEBINF becomes
	 * true and AllowNOTJSP becomes false.
	 */
	private boolean isAllowWEBINF = true;

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		this.doGet(req, resp);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		HttpSession session = req.getSession();

		RuntimeContext CurARC = (RuntimeContext) session.getAttribute("CurARC");
		if (CurARC == null) {
			resp.sendRedirect(req.getContextPath() + PageConstants.SESSION_EXPIRE_PAGE);
			return;
		}

		resp.setContentType("text/html; charset=GBK");

		// The configured encoding is applied only when the client sent none. It must be set before
		// getParameter is called, because the container ignores it once parameters have been read.
		if (req.getCharacterEncoding() == null && encoding != null ) {
			 req.setCharacterEncoding(this.encoding);
		}

		String sCompClientID = req.getParameter("aoID");
		ComponentSession CurCompSession = CurARC.getCompSession();

		Component CurComp = CurCompSession.lookUp(sCompClientID);

		// When the component is not found, the error code and message are stored on the session
		// context for the error page before redirecting.
		if (CurComp == null) {
			ARE.getLog().debug("[FWD]" + " Component[" + sCompClientID + "]NotExsit[" + req.getRequestURI() + "?" + req.getQueryString() + "][" + CurARC.getUser().getUserID() + "][" + CurARC.getUser().getUserName() + "]");

			CurARC.setErrCode("AWES0015");
			CurARC.setErrInfo("系统不支持浏览器的前进、后退功能。");

			resp.sendRedirect(req.getContextPath() + PageConstants.NO_COMPONENT_INFO_PAGE);

			return;
		}
		CurCompSession.lookUpAndDestroyChild(CurComp.getClientID());

		String sComponentURL = CurComp.getCompURL();

		if (!isPathRight(sComponentURL, CurARC)) {
			ARE.getLog().debug("[FWD]" + " NoRightInfo Page =[" + sComponentURL + "][" + CurARC.getUser().getUserID() + "][" + CurARC.getUser().getUserName() + "]");
			CurARC.setErrInfo("你没有执行该页面[" + sComponentURL + "]的权限！");
			resp.sendRedirect(req.getContextPath() + PageConstants.NO_RIGHT_INFO_PAGE);
			return;
		}
		req.getRequestDispatcher(sComponentURL + "?CompClientID=" + CurComp.getClientID()).forward(req, resp);

	}

	public boolean isPathRight(String path, RuntimeContext CurARC) {
		// "".endsWith(path) is true only for an empty path, so both null and "" are refused.
		if (path == null || "".endsWith(path)) {
			return false;
		}


		// Applies only when WEB-INF is disallowed: "/WEB-INF/x.jsp" has the upper-cased text at
		// index 1 and is refused.
		if (!isAllowWEBINF && path.toUpperCase().indexOf("WEB-INF") > 0) {
			return false;
		}


		// Unless non-JSP targets are allowed, "/a/b.html" is refused while "/a/b.jsp" passes.
		if (!isAllowNOTJSP && !path.endsWith(".jsp")) {
			return false;
		}
		return true;
	}

	public void init() throws ServletException {
		super.init();
		encoding = getInitParameter("encoding");
		if (encoding == null || "".equals(encoding)) {
			encoding = null;
		}

		String sValue = getInitParameter("AllowWEBINF");
		// Only "true" or "yes", in any letter case, enable the switch. Any other text, such as
		// "no" or "1", turns it off.
		if (sValue == null) {
			isAllowWEBINF = true;
		} else if (sValue.equalsIgnoreCase("true")) {
			isAllowWEBINF = true;
		} else if (sValue.equalsIgnoreCase("yes")) {
			isAllowWEBINF = true;
		} else {
			isAllowWEBINF = false;
		}

		sValue = getInitParameter("AllowNOTJSP");
		if (sValue == null) {
			isAllowNOTJSP = false;
		} else if (sValue.equalsIgnoreCase("true")) {
			isAllowNOTJSP = true;
		} else if (sValue.equalsIgnoreCase("yes")) {
			isAllowNOTJSP = true;
		} else {
			isAllowNOTJSP = false;
		}
		ARE.getLog().info("[FWD]" + " ForwardServlet InitParameter : encoding[" + encoding + "]" + "  allowNOTJSP[" + isAllowNOTJSP + "]" + " allowWEBINF[" + isAllowWEBINF + "]");
	}
}
