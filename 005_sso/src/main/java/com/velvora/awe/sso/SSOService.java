/*
 * Serves single sign-on over HTTP. Every GET or POST is routed by its action parameter, after an
 * address-based access check, to one of three paths: the browser login flow, the password and
 * token services called by other applications, or the admin queries. The browser flow keeps the
 * issued token in the AWE_AUTH_TOKEN cookie and forwards to a JSP with the continue address as a
 * request attribute. All login state lives in one SSOLoginManager built in init, which also plugs
 * in its authenticator and login store from init parameters, so init must run before any request.
 */
package com.velvora.awe.sso;

import com.velvora.are.ARE;
import com.velvora.are.AREException;
import com.velvora.are.lang.Element;
import com.velvora.are.lang.ObjectX;
import com.velvora.are.lang.OperationContext;
import com.velvora.are.lang.SimpleElement;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.are.log.Log;
import com.velvora.are.sql.tools.DBKeyUtil;
import com.velvora.awe.control.model.ParameterUtil;
import com.velvora.awe.sso.auth.NoAuth;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 单点登录服务Servlet
 */
public class SSOService extends HttpServlet{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 单点登录参数：跳转地址
	 */
	public static final String SSO_GO_URL = "SSO_GO_URL";
	/**
	 * Both action arrays are searched with Arrays.binarySearch, so their entries must stay in
	 * ascending alphabetical order; an entry out of order may not be found and its action would
	 * then be rejected.
	 */
	private static final String[] SSO_SERVICE = new String[]{"auth","authtoken","logout"};
	private static final String[] SSO_ADMIN = new String[]{"count","dump","gc","list","remove"};

	/**
	 * Default of 4 stays in the login manager unless init parses a maxLoginPerAccount parameter
	 * and passes it on.
	 */
	private int maxLoginPerAccount = 4;//单帐号最大并发
	/**
	 * Regexes that must match a whole caller address or continue host; filled once in init from
	 * the trustAddress parameter.
	 */
	private List<java.util.regex.Pattern> trustAddress = new ArrayList<java.util.regex.Pattern>();
	/**
	 * Exact addresses allowed to call admin actions, compared with equals, so entries here are not
	 * patterns.
	 */
	private List<String> adminAddress = new ArrayList<String>();
	
	private String authClass = null;
	private String authLoginClass = null;
	
	private String ssoPortalPath ="/";
	private String ssoLoginPage = "ssologin.jsp";
	private String ssoGoPage = "ssogo.jsp";
	private boolean sslRewrite = false;//https协议重写
	private boolean switchTop = true;
	private boolean rootCookie = false;
	
	private SSOLoginManager loginManager = null;
	private Log log = ARE.getLog(SSOService.class);
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// GET is handled exactly like POST, so every action works with either method.
		doPost(req,resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		trace(req);
		String action = ParameterUtil.getSafeHtml(req.getParameter("action"));
		// A missing or empty action means the browser login flow.
		if(StringX.isEmpty(action)) action = "login";
		
		// A context is created only when none is bound yet, and the finally block clears only in
		// that case, so a context set up by an outer caller survives the request.
		boolean isNullCtx = OperationContext.getContext().isPresent() == false;
		if(isNullCtx){
			OperationContext.setContextInfo(DBKeyUtil.getSerialNo("SSO"),
											req.getParameter("account"),
											null, req.getLocale().toString(), null, null,
											req.getLocalAddr(),
											getAddr(req),
											req.getHeader("User-Agent"),
											req.getServletPath(),
											req.getQueryString()
											);
		}
		
		try{
			if(!accessCheck(action,req)){
				error(resp, 403, "ACL ERROR");
				return;
			}
			
			if(action.equals("login")){
				webLogin(req,resp);
			}else if(Arrays.binarySearch(SSO_SERVICE, action)>=0){
				authService(action,req,resp);
			}else if(Arrays.binarySearch(SSO_ADMIN, action)>=0){
				adminService(action,req,resp);
			}else{
				error(resp, 403, "ACTION INVALID");
			}
		}catch(Exception e){
			throw e;
		}finally{
			if(isNullCtx) OperationContext.clear();
		}
	}
	
	private void error(HttpServletResponse resp, int errCode, String respMessage) throws IOException {
		// Writes the message as plain UTF-8 text with the given status and closes the writer, so
		// nothing can be appended afterwards.
		resp.setContentType("text/plain; charset=UTF-8");
		resp.setStatus(errCode);
		PrintWriter p = resp.getWriter();
		p.append(respMessage);
		p.flush();
		p.close();
	}

	/**
	 * 认证服务
	 * @param action
	 * @param req
	 * @param resp
	 */
	private void authService(String action, HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		SSOAuth.AuthResult result = null;
		String account = ParameterUtil.getSafeHtml(req.getParameter("account"));
		String token = ParameterUtil.getSafeHtml(req.getParameter("token"));
		int status = HttpServletResponse.SC_OK;
		
		trace(action,account,token,true);
		
		String ip = getCallerAddr(req);
			
		// Repeats the trust test of accessCheck on the same caller address; loopback callers pass
		// both.
		if(ip==null||!inTrustAddress(ip)){
			resp.setStatus(403);
		}else{
			if(action.equals("auth")){
				String p8w = ParameterUtil.getSafeParamter(req.getParameter("p8w"));
				// The password goes through getSafeParamter rather than getSafeHtml, so it is not
				// HTML-filtered like the account.
				result = loginManager.login(account, p8w);
				if(result == null || !result.isValid()){
					log.warn(new StringBuilder("[SSO-Service] auth account[").append(account).append("] failed!")
							 .append(result==null?"NULL":result.toString()).toString());
				}
			}else if(action.equals("authtoken")){
				result = loginManager.verifyToken(req.getParameter("token"));
				if(result == null || !result.isValid()){
					log.warn(new StringBuilder("[SSO-Service] authtoken [").append(ParameterUtil.getSafeHtml(req.getParameter("token"))).append("] failed!")
							 .append(result== null?"NULL":result.toString()).toString());
					resp.setStatus(401);
				}
			}else if(action.equals("logout")){
				
				HttpSession session = req.getSession(false);
				// Logout also ends this server's own HTTP session, if one exists, before the
				// tokens are dropped.
				if(session!=null) session.invalidate();
				
				result = loginManager.logoutTokens(ParameterUtil.getSafeParamter(req.getParameter("token")));
			}else resp.setStatus(400);
		}

		// A path that produced no result, such as an unknown action or an untrusted caller, still
		// returns a parseable invalid result, which SSOServiceClient.logout relies on.
		if(result==null) result = SSOAuth.AuthResult.INVALID("121", "request not good");
		resp.setContentType("text/plain; charset=UTF-8");
		resp.setStatus(status);
		PrintWriter p = resp.getWriter();
		p.append(result.toString());
		p.flush();
		p.close();
		trace(action,account,token,false);
	}
	
	private void adminService(String action, HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		Json result = Json.createObject();
		int status = HttpServletResponse.SC_OK;

		if("count".equalsIgnoreCase(action)){
			// The reply is a JSON object such as {"accountNumber": 3}, holding the manager's
			// current count of logged-in accounts.
			result.putElement("accountNumber", loginManager.getLoginAccountNumber());
		}else if("remove".equalsIgnoreCase(action)){
			String acct = req.getParameter("account");
			if(acct==null) acct="";
			String token = req.getParameter("token");
			if(token==null) token="";
			// Accounts take precedence: with account=a,b both accounts are logged out and any
			// token list is ignored; tokens are used only when no account is given.
			if(!StringX.isEmpty(acct)){
				loginManager.logoutAccounts(acct.split(","));
			}else if(!StringX.isEmpty(token)){
				loginManager.logoutTokens(token.split(","));
			}
		}
		
		resp.setContentType("text/json; charset=UTF-8");
		resp.setStatus(status);
		PrintWriter p = resp.getWriter();
		p.append(JsonEncoder.encode(result));
		p.flush();
		p.close();
	}
	
	/**
	 * Web登录认证
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	private void webLogin(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String account = ParameterUtil.getSafeHtml(req.getParameter("account"));
		String reqToken = ParameterUtil.getSafeHtml(req.getParameter("AWE_AUTH_TOKEN"));
		//处理跳转Url
		String url = ParameterUtil.getSafeParamter(req.getParameter("continue"));
		String contextPath = req.getContextPath();
		// Without a continue address the target is the context path plus ssoPortalPath, e.g. /app
		// plus / gives /app/.
		if(url==null) url = new StringBuilder(String.valueOf(contextPath)).append(ssoPortalPath).toString();
		else{
			//如果设置了https重写且跳转url为http则修改跳转url为https
			if(sslRewrite&&url.startsWith("http:")) url = new StringBuilder("https:"+url.substring(5)).toString();
		}
		//添加安全处理
		url = ParameterUtil.getSafeParamter(url);
		// Drops the first javascript: scheme marker in any letter case and every parenthesis
		// before the address is checked.
		url = url.replaceFirst("[Jj][Aa][Vv][Aa][Ss][Cc][Rr][Ii][Pp][Tt]:", "").replace("(", "").replace(")", "");
		// Lets a caller carry an ampersand inside the continue value, e.g. a?x=1andssoandy=2
		// becomes a?x=1&y=2.
		url = url.replace("andssoand", "&");
		
		// Groups as (neither http nor / prefix) or foreign host, so a bare name like home.jsp and
		// a URL on an untrusted host both fall back to the portal address.
		if(!url.startsWith("http")&&!url.startsWith("/")||!isOwnOrTrustHost(url,req)){
			url = new StringBuilder(String.valueOf(contextPath)).append(ssoPortalPath).toString();
		}
		
		boolean isTopPage = false;
		// A TWIN=_top or TWIN=top marker makes setReqAttribute set isSwitchTop to false whatever
		// switchTop says.
		if(url.contains("TWIN=_top") || url.contains("TWIN=top")){
			isTopPage = true;
		}
		
		trace("login",account,reqToken,true);
		
		// A still-valid cookie token skips credentials entirely and goes straight to the go page.
		String token = getTokenFromCookie(req);
		SSOAuth.AuthResult result = loginManager.verifyToken(token);
		if(result!=null&&result.isValid()){
			req.setAttribute("AWE_AUTH_TOKEN", result.getToken());
			setReqAttribute(req, url,isTopPage);
			req.getRequestDispatcher(ssoGoPage).forward(req, resp);
		}else{
			SSOAuth.AuthResult ar = null;
			// A token sent in the request takes priority over account and password.
			if(!StringX.isEmpty(reqToken)){
				ar = loginManager.verifyToken(reqToken);
			}else{
				String p8w = ParameterUtil.getSafeParamter(req.getParameter("p8w"));
				// A blank account or password shows the login form with an empty message rather
				// than an error.
				if(StringX.isSpace(account)||StringX.isSpace(p8w)){
					req.setAttribute("ErrorMessage", "");
					setReqAttribute(req, url,isTopPage);
					req.getRequestDispatcher(ssoLoginPage).forward(req, resp);
					return;
				}
				
				String captcha = req.getParameter("captcha");
				// The captcha is checked only when a session already exists and the form sent a
				// captcha field; it is compared case-insensitively with the value under
				// KAPTCHA_SESSION_KEY.
				if(req.getSession(false)!=null && captcha != null) {
					if(StringX.isSpace(captcha)) {
						req.setAttribute("ErrorMessage", "请输入验证码!");
						setReqAttribute(req, url,isTopPage);
						req.getRequestDispatcher(ssoLoginPage).forward(req, resp);
						return;
					}
					String expectCaptcha = (String) req.getSession().getAttribute("KAPTCHA_SESSION_KEY");
					if(!captcha.equalsIgnoreCase(expectCaptcha)) {
						req.setAttribute("ErrorMessage", "验证码错误!");
						setReqAttribute(req, url,isTopPage);
						req.getRequestDispatcher(ssoLoginPage).forward(req, resp);
						return;
					}
				}
				ar = loginManager.login(account, p8w);
			}
			// A null result re-shows the form with no message, while an invalid result shows the
			// account-failure message.
			if(ar==null){
				req.setAttribute("ErrorMessage", "");
				setReqAttribute(req, url,isTopPage);
				req.getRequestDispatcher(ssoLoginPage).forward(req, resp);
				return;
			}else if(!ar.isValid()){
				req.setAttribute("ErrorMessage", "帐号认证失败");
				setReqAttribute(req, url,isTopPage);
				req.getRequestDispatcher(ssoLoginPage).forward(req, resp);
				return;
			}else{
                // Max age -1 makes a browser-session cookie, HttpOnly hides it from page scripts,
                // and with rootCookie the path / sends it to every path on this host.
                Cookie c = new Cookie("AWE_AUTH_TOKEN",ar.getToken());
                c.setMaxAge(-1);
                if(rootCookie) c.setPath("/");
                c.setHttpOnly(true);
                resp.addCookie(c);
                token = ar.getToken();
                req.setAttribute("AWE_AUTH_TOKEN", ar.getToken());
				setReqAttribute(req, url,isTopPage);
				req.getRequestDispatcher(ssoGoPage).forward(req, resp);
			}
		}
		trace("login",account,token,false);
	}
	
	/**
	 * Publishes the target address under SSO_GO_URL and the isSwitchTop flag as the strings true
	 * or false for the forwarded JSP.
	 */
	private void setReqAttribute(HttpServletRequest req, String url,boolean isTopPage){
		req.setAttribute(SSO_GO_URL, url);
		if(isTopPage){
			req.setAttribute("isSwitchTop", "false");
		}else{
			req.setAttribute("isSwitchTop", switchTop?"true":"false");
		}
	}
	
	/**
	 * If several cookies share the name AWE_AUTH_TOKEN, the last one in the array wins; no cookie
	 * gives null.
	 */
	private String getTokenFromCookie(HttpServletRequest req) {
		String cookieToken = null;
		Cookie[] cookies = req.getCookies();
		if(cookies!=null){
			for(Cookie co:cookies){
				if(co.getName().equals("AWE_AUTH_TOKEN")){
					cookieToken = ParameterUtil.getSafeHtml(co.getValue());
				}
			}
		}
		return cookieToken;
	}

	private String getAddr(HttpServletRequest req){
		String realIp = ParameterUtil.getSafeHtml(req.getHeader("X-Real-IP"));
		if(realIp==null) realIp = ParameterUtil.getSafeHtml(req.getHeader("X-Forwarded-For"));
		String ip = req.getRemoteAddr();
		if(realIp!=null) ip = new StringBuilder(String.valueOf(ip)).append("/").append(realIp).toString();
		return ip;
	}
	
	private boolean accessCheck(String action, HttpServletRequest req){
		// Login is open to everyone; it guards itself with credentials and the continue-address
		// check.
		if(action.equals("login")) return true;
		boolean allowed = false;
		String ip = getCallerAddr(req);
		allowed = ip!=null&&(
				ip.equals("127.0.0.1")||
				(Arrays.binarySearch(SSO_SERVICE,action)>=0&&inTrustAddress(ip))||
				(Arrays.binarySearch(SSO_ADMIN,action)>=0&&adminAddress.contains(ip))
			);
		return allowed;
	}
	
	//本机代理转发时取X-Real-IP，否则取RemoteAddr
	private String getCallerAddr(HttpServletRequest req){
		String ip = req.getRemoteAddr();
		if(req.getHeader("X-Real-IP")!=null && ("127.0.0.1".equals(ip)||"0:0:0:0:0:0:0:1".equals(ip))) ip = req.getHeader("X-Real-IP");
		return ip;
	}
	
	// A continue address on another host is kept only for this host or a trusted address.
	private boolean isOwnOrTrustHost(String url, HttpServletRequest req){
		// A path with a single leading slash stays on this host; // and /\ are excluded because
		// browsers can read them as the start of another host name, so they go through URL
		// parsing.
		if(url.startsWith("/")&&!url.startsWith("//")&&!url.startsWith("/\\")) return true;
		try{
			// A scheme-relative address gets http: in front, e.g. //other.example/x has host
			// other.example, which is kept only if it equals this request's server name or matches
			// a trust pattern.
			String host = new java.net.URL(url.startsWith("//")?"http:"+url:url).getHost();
			return host.equalsIgnoreCase(req.getServerName())||inTrustAddress(host);
		}catch(java.net.MalformedURLException e){
			return false;
		}
	}
	
	private boolean inTrustAddress(String ip){
		boolean in = false;
		// Loopback addresses in IPv4 or full IPv6 form are always trusted; otherwise the first
		// pattern that matches the whole string decides.
		if(trustAddress==null) return true;
		if("127.0.0.1".equals(ip)){
			return true;
		}else if("0:0:0:0:0:0:0:1".equals(ip)){
			return true;
		}else{
			for(java.util.regex.Pattern p:trustAddress){
				if(p.matcher(ip).matches()){
					in = true;
					break;
				}
			}
			return in;
		}
	}
	
	public void init() throws ServletException{
		String p = null;
		if(!StringX.isEmpty(p=getInitParameter("ssoPortalPath")))
			ssoPortalPath = p;
		if(!StringX.isEmpty(p=getInitParameter("ssoLoginPage")))
			ssoLoginPage = p;
		if(!StringX.isEmpty(p=getInitParameter("ssoGoPage")))
			ssoGoPage = p;
		
		if(!StringX.isEmpty(p=getInitParameter("trustAddress"))){
			// Each entry is compiled as a regex, so a malformed pattern throws
			// PatternSyntaxException out of init.
			String[] l = StringX.parseArray(p);
			for(String p1:l)
				trustAddress.add(java.util.regex.Pattern.compile(p1));
		}
		
		//管理ACL初始化
		if(!StringX.isEmpty(p=getInitParameter("adminAddress"))){
			adminAddress.addAll(Arrays.asList(StringX.parseArray(p))); 
		}
		
		if(!StringX.isEmpty(p=getInitParameter("sslRewrite"))){
			sslRewrite = StringX.parseBoolean(p);
		}
		if(!StringX.isEmpty(p=getInitParameter("switchTop"))){
			switchTop = StringX.parseBoolean(p);
		}
		if(!StringX.isEmpty(p=getInitParameter("rootCookie"))){
			rootCookie = StringX.parseBoolean(p);
		}
		
		// The manager is created here, before the setters below that configure it.
		loginManager = new SSOLoginManager();
		
		if(!StringX.isEmpty(p=getInitParameter("maxLoginPerAccount"))){
			try{
				maxLoginPerAccount = Integer.parseInt(p);
				loginManager.setMaxLoginPerAccount(maxLoginPerAccount);
			}catch(Exception ex){
				// A value that fails to parse leaves the manager's own default, which is logged.
				log.warn(new StringBuilder("Invalid value of parameter maxLoginPerAccount,use default : ").append(loginManager.getMaxLoginPerAccount()).toString(),ex);
			}
		}
		
		if(!StringX.isEmpty(p=getInitParameter("lifetime"))){
			try{
				long lifetime = Long.parseLong(p);
				loginManager.setLifetime(lifetime);
			}catch(Exception ex){
				log.warn(new StringBuilder("Invalid value of parameter lifetime, use default : ").append(loginManager.getLifetime()).toString(),ex);
			}
		}
		
		if(!StringX.isEmpty(p=getInitParameter("authClass"))){
			authClass = p;
			List<Element> params = new ArrayList<Element>();
			Enumeration<String> param = getInitParameterNames();
			while(param.hasMoreElements()){
				String pa = param.nextElement();
				// Parameters named with the class as prefix are passed to the authenticator by
				// their last dotted part, e.g. com.x.LdapAuth.url becomes an element named url.
				if(pa.startsWith(authClass)){
					SimpleElement se = new SimpleElement(pa.substring(pa.lastIndexOf('.')+1));
					se.setValue(getInitParameter(pa));
					params.add(se);
				}
			}
			try {
				SSOAuth auth = (SSOAuth) ObjectX.createObject(authClass, params);
				loginManager.setSsoAuth(auth);
			} catch (AREException e) {
				log.error("Init SSOAuth failed, use default!",e);
			}
		}
		// Falls back to NoAuth when no authClass is set or creating it failed.
		if(loginManager.getSsoAuth()==null){
			loginManager.setSsoAuth(new NoAuth());
		}
		
		if(!StringX.isEmpty(p=getInitParameter("authLoginClass"))){
			authLoginClass = p;
			try {
				Class<?> c = Class.forName(authLoginClass);
				SSOLogin login = (SSOLogin) c.newInstance();
				loginManager.setSsoLogin(login);
			} catch (Exception e) {
				log.error("[SSO-Service] Init SSOLogin failed, use default!",e);
			}
		}
		// Falls back to EhCacheLogin when no authLoginClass is set or loading it failed.
		if(loginManager.getSsoLogin()==null){
			loginManager.setSsoLogin(new EhCacheLogin());
		}
	}
	
	private void trace(HttpServletRequest req){
		// The message is built only when trace logging is on, so getAddr and the URL filtering
		// cost nothing otherwise.
		if(log.isTraceEnabled()){
			StringBuffer sb = new StringBuffer();
			sb.append("[SSO-Service] Request from :").append(getAddr(req))
			  .append(", Url: ").append(ParameterUtil.getSafeHtml(req.getRequestURL().toString()));
			log.trace(sb);
		}
	}
	
	private void trace(String act, String acct, String token,boolean isStart){
		if(log.isTraceEnabled()){
			StringBuffer sb = new StringBuffer();
			sb.append("[SSO-Service] Action :").append(act).append(isStart?" begin":" end")
			  .append(",Account : ").append(acct)
			  .append(",Token : ").append(token);
			// Adds the manager's current count of logged-in accounts to each begin and end trace
			// line.
			sb.append(new StringBuilder(" account count: ").append(loginManager.getLoginAccountNumber()).toString());
			log.trace(sb);
		}
	}
}
