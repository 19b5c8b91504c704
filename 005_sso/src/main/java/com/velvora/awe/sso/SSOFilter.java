/*
 * Guards each servlet request with a single-sign-on token check. Requests whose servlet path
 * matches a configured exclusion pattern pass straight through. For all others the token is read
 * from a cookie, header or parameter and verified, either against a remote SSO service over HTTP
 * or against the local SSOLoginManager. A valid token is cached in the HTTP session, reissued as a
 * cookie when needed and triggers session initialisation. An invalid one expires the cookie and
 * sends the client to the login page or a JSON error. init must run first, because it fills the
 * configuration fields the other methods read.
 */
package com.velvora.awe.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.OperationContext;
import com.velvora.are.lang.StringX;
import com.velvora.are.log.Log;
import com.velvora.are.sql.tools.DBKeyUtil;
import com.velvora.awe.control.model.ParameterUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SSOFilter implements Filter {

	private FilterConfig config;
	/**
	 * When this starts with "http", the filter calls remote services and builds absolute login
	 * URLs; otherwise it is appended to the context path and verification goes through
	 * SSOLoginManager.
	 */
	private String ssoServicePath = "/ssoservice";
	private String appAddr = null;
	private String innerSsoServicePath = null;
	/**
	 * Comma-split of innerSsoServicePath; with more than one entry, every remote call tries the
	 * addresses in random order.
	 */
	private List<String> callSsoServicePath = null;
	private String ssoExcludePages = null;
	/**
	 * Seconds a session-cached authentication stays usable: 0 means it never expires, and a
	 * negative value bypasses the session cache so every request calls the service.
	 */
	private int cacheExpireTime = 0;
	private boolean acceptHeaderToken = true;
	private boolean acceptUrlToken = true;
	private boolean isHttps = false;
	private Log log = ARE.getLog(SSOFilter.class);
	
	public void destroy() {
		config = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpreq = (HttpServletRequest)request;
		HttpServletResponse httpresp = (HttpServletResponse)response;
		// The session is created eagerly because authToken reads and writes its cache there.
		HttpSession session = httpreq.getSession(true);
		//当前线程没有OperationContext时，为本次请求建立一个，结束后清除
		boolean isNullCtx = !OperationContext.getContext().isPresent();
		if(isNullCtx){
			// The client address is recorded through getAddr, so proxy headers are included
			// alongside the socket address.
			OperationContext.setContextInfo(DBKeyUtil.getSerialNo("SF"), httpreq.getParameter("account"), null,
					httpreq.getLocale().toString(), null, null, httpreq.getLocalAddr(), getAddr(httpreq),
					httpreq.getHeader("User-Agent"), httpreq.getServletPath(), httpreq.getQueryString());
		}
		try{
			// Excluded pages and the session-expired page skip the token check entirely, so they
			// load without authentication and without a session initialisation.
			if(inWhiteList(httpreq.getServletPath()) || "/Frame/page/sys/SessionExpire.jsp".equals(httpreq.getServletPath())){
				chain.doFilter(request, response);
				return;
			}
			//验证客户端票据是否有效
			Cookie authCookie = findCookie(httpreq, "AWE_AUTH_TOKEN");
			String reqtoken = getToken(httpreq, "AWE_AUTH_TOKEN", authCookie);				
			// An empty or blank token is rejected inside authToken without any service call.
			SSOAuth.AuthResult ar = authToken(session,reqtoken,httpreq);					
			if (log.isTraceEnabled())  log.trace("[SSO-Filter] AuthResult:"+ar.toString());
			if (ar.isValid()) {	
				//注销请求：注销Token并清除Cookie
				if(httpreq.getServletPath().indexOf("/logout")>=0 || "/Frame/page/sys/SessionOut.jsp".equals(httpreq.getServletPath())){
					if(!StringX.isEmpty(reqtoken)) logout(session, reqtoken,httpreq);
					expireCookie(authCookie,httpreq,httpresp);
					redirect(httpresp,httpreq.getContextPath());
					return;
				}
				else{
					// The cookie is reissued when the token came from a header or parameter, or
					// differs from the cookie, so later requests carry it; a max age of -1 keeps
					// it only for the browser session.
					if(authCookie == null || !ar.getToken().equals(authCookie.getValue())){
						Cookie c = new Cookie("AWE_AUTH_TOKEN",ar.getToken());
						c.setMaxAge(-1);
						c.setPath(httpreq.getContextPath());
						c.setHttpOnly(true);// 设置请求的令牌只能使用HTTP请求
						httpresp.addCookie(c);
					}
					//初始化session
					if(!isSessionInited(session,ar.getAccount())){
						try {
							//初始化前重新获取session
							session=httpreq.getSession(true);
							initSession(httpreq, session, ar.getAccount());
						} catch (Exception e) {
							log.error("[SSO-Filter] Init session failed!",e);
							// A failed initialisation is treated like a failed login rather than
							// passed on as a servlet error.
							jumpLogin(httpreq,httpresp);
							return;
						}
					}
				}	
				// The chain runs only here, after the token has verified and any session setup has
				// succeeded.
				chain.doFilter(request, response);
			}else{
				// An invalid token expires the cookie first, so the browser does not keep
				// resending it after the login redirect.
				expireCookie(authCookie,httpreq,httpresp);
				jumpLogin(httpreq,httpresp);
				return;
			}
		}catch(Exception e){
			log.error("[SSO-Filter] doFilter Error", e);
			throw new ServletException(e);
		}finally{
			// Only a context this filter created is cleared, so an outer caller's context survives
			// the request.
			if(isNullCtx){
				OperationContext.clear();
			}
		}
	}
	
	/**
	 * 清除票据Cookie：路径与设置时相同（上下文路径，根上下文为/）
	 */
	private void expireCookie(Cookie authCookie,HttpServletRequest httpreq,HttpServletResponse httpresp){
		// A null cookie means the token arrived another way, so nothing is sent; otherwise the
		// same cookie is returned with max age 0, which tells the browser to delete it.
		if(authCookie != null){
			authCookie.setMaxAge(0);
			authCookie.setPath(StringX.isEmpty(httpreq.getContextPath())?"/":httpreq.getContextPath());
			authCookie.setHttpOnly(true);
			httpresp.addCookie(authCookie);
		}
	}
	
	private String getAddr(HttpServletRequest req){
		String realIp = req.getHeader("X-Real-IP");
		if(realIp == null){
			realIp = req.getHeader("X-Forwarded-For");
		}
		String ip = req.getRemoteAddr();
		if(realIp != null){
			ip = ip+"/"+realIp;
		}
		return ip;
	}
	
	private void jumpLogin(HttpServletRequest httpreq,HttpServletResponse httpresp) throws UnsupportedEncodingException, IOException{
		// Ajax calls (X-Requested-With: XMLHttpRequest) and JSON bodies get a JSON error body
		// instead of an HTML page, since a script-driven redirect would be useless to them.
		if((httpreq.getHeader("x-requested-with") != null && httpreq.getHeader("x-requested-with").equalsIgnoreCase("XMLHttpRequest")) || (httpreq.getHeader("content-type") != null && httpreq.getHeader("content-type").indexOf("application/json") > -1)){
			//Ajax或JSON请求返回JSON格式的未认证信息
			String contentType="application/json;charset=UTF-8";
		    httpresp.setContentType(contentType);
		    PrintWriter w = httpresp.getWriter();
		    w.write("{");
		    w.write("\"sysHead\":{");
		    w.write("\"responseCode\":\""+"SSO00401\"");
		    w.write(",\"responseMessage\":\""+"需要重新登录认证"+"\"");
		    w.write(",\"responseTime\":\""+new Date()+"\"");
		    w.write("}");
		    w.write("}");
		    w.flush();
		    w.close();
		}
		else{
			redirect(httpresp,getPageLoginUrl(httpreq));
		}
	}
	
	/**
	 * Navigation is done by a script in an HTML page rather than an HTTP redirect status, so the
	 * target URL travels in the response body.
	 */
	private void redirect(HttpServletResponse httpresp, String url) throws UnsupportedEncodingException, IOException {
		String contentType="text/html; charset=UTF-8";
	    httpresp.setContentType(contentType); 
	    httpresp.getWriter().print("<html><head><script type=\"text/javascript\">window.location.href=\""+url+"\";</script></head></html>");
	}
	
	private String getPageLoginUrl(HttpServletRequest httpreq) throws UnsupportedEncodingException {		
		// The SSO entry point keeps its configured scheme here; only the https switch below
		// changes it.
		String redirectUrl = getSsoServicePath(ssoServicePath,httpreq)+"?continue=";
		StringBuffer continueUrl = new StringBuffer();
		// Only a remote SSO service needs an absolute continue URL; a local one gets a
		// context-relative path.
		if(ssoServicePath.startsWith("http")){
			if(isHttps){
				// With isHttps set, both the SSO address and the request URL are forced from http
				// to https, which covers a TLS-terminating proxy.
				redirectUrl = redirectUrl.replaceFirst("http:", "https:");
				if (!StringX.isSpace(appAddr)) {
					continueUrl.append(appAddr).append(httpreq.getContextPath()).append(httpreq.getServletPath());
				}else{
					continueUrl.append(httpreq.getRequestURL().toString().replaceFirst("http:", "https:"));
				}
			}else{
				if (!StringX.isSpace(appAddr)) {
					continueUrl.append(appAddr).append(httpreq.getContextPath()).append(httpreq.getServletPath());
				}else{
					continueUrl.append(httpreq.getRequestURL());
				}
			}
		}else{
			continueUrl.append(httpreq.getContextPath()).append(httpreq.getServletPath());
		}
		String query = getQueryString(httpreq);
		if(!StringX.isSpace(query)) continueUrl.append("?").append(query);
		// The continue URL is passed through getSafeParamter and then URL-encoded; e.g.
		// "/app/page.jsp?a=1" becomes "continue=%2Fapp%2Fpage.jsp%3Fa%3D1".
		redirectUrl += URLEncoder.encode(ParameterUtil.getSafeParamter(continueUrl.toString()),"UTF-8");
		return redirectUrl;
	}
	
	/**
	 * Rebuilds the request parameters, minus AWE_AUTH_TOKEN and OCID, as name=value pairs joined
	 * by the literal "andssoand" instead of "&", with names and values run through getSafeHtml;
	 * a=1&b=2 becomes "a=1andssoandb=2". Only the first value of a repeated parameter is kept, and
	 * the order follows getParameterNames.
	 */
	private String getQueryString(HttpServletRequest req){
		Enumeration<String> e =  req.getParameterNames();
		int i = 0;
		StringBuffer sbf = new StringBuffer();
		while(e.hasMoreElements()){
			String sParaName = e.nextElement();
			if("AWE_AUTH_TOKEN".equals(sParaName) || "OCID".equals(sParaName)){
				continue;
			}
	        if(i!=0){
	        	sbf.append("andssoand");
	        }
			i++;
	        sbf.append(ParameterUtil.getSafeHtml(sParaName));
	        sbf.append("=");
	        String sParaValue = ParameterUtil.getSafeHtml(req.getParameter(sParaName));
	        sbf.append(sParaValue);
		}
		return sbf.length()==0?"":sbf.toString();
	}
	
	/**
	 * 认证Token，cacheExpireTime不小于0时使用Session中的认证缓存
	 * @param session
	 * @param tokencookie
	 * @param request
	 * @return
	 */
	private SSOAuth.AuthResult authToken(HttpSession session,String tokencookie,HttpServletRequest request){
		if (log.isTraceEnabled())  log.trace("[SSO-Filter] Auth Token: SessionId="+session.getId());
		if(StringX.isSpace(tokencookie)) return SSOAuth.AuthResult.INVALID("301", "tokencookie is not empty");
		// Example: with cacheExpireTime 60, a token verified 30 seconds ago in this session is
		// answered from the cache, and one verified 90 seconds ago triggers a fresh service call.
		if(cacheExpireTime>=0){			
			//优先从Session中取Cache
			SSOFilterCachedAuth ca = (SSOFilterCachedAuth)session.getAttribute("SSO"+tokencookie);
			//如果缓存有效，则直接从Session中取
			if(ca != null && ca.isValid(cacheExpireTime)){
				return SSOAuth.AuthResult.VALID(ca.account,ca.token); 
			}else{
				//否则调用SSO服务认证
				SSOAuth.AuthResult ar = callSSOService(session,"authtoken",tokencookie,request);
				//认证有效则把结果放入Session
				if(ar.isValid()){
					String account = ParameterUtil.getSafeParamter(ar.getAccount());
					String token = ParameterUtil.getSafeParamter(ar.getToken());
					// The cache key is "SSO" plus the raw request token, the same key that logout
					// removes.
					session.setAttribute("SSO"+tokencookie,new SSOFilterCachedAuth(account, token));	
				}
				return ar;
			}
		}else{
			return callSSOService(session,"authtoken",tokencookie,request);
		}
	}	
	/**
	 * 登出当前系统，调用SSO服务注销Token
	 * @param token
	 * @return
	 */
	private SSOAuth.AuthResult logout(HttpSession session,String token,HttpServletRequest request){
		// The session cache entry is dropped and clearSession runs before the service call, so
		// local state is cleared even if the remote logout fails.
		if(StringX.isSpace(token)) return SSOAuth.AuthResult.INVALID("301", "tokencookie is not empty");
		//删除Session中的缓存
		session.removeAttribute("SSO"+token);
		clearSession(request, session);
		//调用SSO服务注销Token
		return callSSOService(session,"logout",token,request);
	}
	/**
	 * 获取当前请求的sso接口绝对路径
	 * @return
	 */
	private String getSsoServicePath(String servicePath,HttpServletRequest httpreq){
		if(servicePath.startsWith("http")){
			return servicePath;
		}else{
			return httpreq.getContextPath()+servicePath;
		}
	}
	
	/**
	 * 调用SSO服务，远程地址通过HTTP调用，否则使用本地SSOLoginManager
	 * @param action:logout/authtoken
	 * @param token
	 * @return
	 */
	private SSOAuth.AuthResult callSSOService(HttpSession session,String action,String token,HttpServletRequest request){
		if(ssoServicePath.startsWith("http")){
			//多个服务地址时随机依次调用，直到认证成功
			if(callSsoServicePath.size() > 1){
				List<String> paths = new ArrayList<String>();
				paths.addAll(callSsoServicePath);
				//随机排序
				Collections.shuffle(paths);
				for(String servicePath : paths){
					// The first valid result wins; an invalid result moves on to the next address,
					// and if none is valid the "302" result is returned.
					SSOAuth.AuthResult ar = SSOAuth.AuthResult.getAuthResult(callSSOServiceOne(servicePath, action, token,request));
					if(ar.isValid())
						return ar;
				}
				return SSOAuth.AuthResult.INVALID("302", "callSSOService error");	
			}else{
				return SSOAuth.AuthResult.getAuthResult(callSSOServiceOne(innerSsoServicePath, action, token, request));
			}
		}
		else{
			// A missing manager or an unknown action both fall through to the "302" result.
			SSOLoginManager manager = SSOLoginManager.getInstance();
			if(manager != null){
				if("logout".equals(action)) return manager.logoutTokens(token);
				else if("authtoken".equals(action)) return manager.verifyToken(token);
			}			
			return SSOAuth.AuthResult.INVALID("302", "callSSOService error");
		}
	}
	/**
	 * 调用单个SSO服务地址，返回服务的响应内容
	 * @param servicePath
	 * @param action
	 * @param token
	 * @param request
	 * @return
	 */
	private String callSSOServiceOne(String servicePath,String action,String token,HttpServletRequest request){
		String r = null;
		HttpURLConnection conn;
		try {
			// The call is a plain GET with action and token in the query string; the token is
			// appended as given.
			URL ssoUrl = new URL(servicePath+"?action="+action+"&token="+token);
			//支持https
			conn = getConnection(ssoUrl);
			try(InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "utf-8")){
				StringBuffer sb = new StringBuffer();
				int c = -1;
				// The response is read one character at a time into memory until end of stream.
				while((c=reader.read()) >= 0){
					sb.append((char)c);
				}
				r=sb.toString();					
			}	
		} catch (IOException e) {
			// An I/O failure is logged and leaves r null, which callSSOService then hands to
			// getAuthResult.
			log.warn("[SSO-Filter] callSSOService: action="+action+",SsoServicePath="+servicePath,e);
		}
		if (log.isTraceEnabled())  log.trace("[SSO-Filter] callSSOService: action="+action+",SsoServicePath="+servicePath+",ret="+r);
		return r;
	}
	/**
	 * 获取连接，https时校验服务端证书
	 * @param url
	 * @return HttpURLConnection
	 * @throws IOException 
	 */
	private HttpURLConnection getConnection(URL url) throws IOException{
		//兼容http方式调用ssoservice，https时使用默认信任证书
		return (HttpURLConnection)url.openConnection();
	}
	
	/**
	 * This overridable hook runs after a successful verification; the default ignores the request
	 * and delegates to the two-argument form.
	 */
	protected void initSession(HttpServletRequest request,HttpSession session,String loginUserId) throws Exception{
		initSession(session, loginUserId);
	}
	
	protected void initSession(HttpSession session,String loginUserId) throws Exception{
		log.warn("[SSO-Filter] Init sesssion here!");
	}
	
	/**
	 * Returning false makes doFilter call initSession; an override should return true once the
	 * session holds this user's data, to avoid repeated initialisation.
	 */
	protected boolean isSessionInited(HttpSession session,String loginUserId){
		log.warn("[SSO-Filter] judge whether sesssion is inited!");
		return false;
	}
	
	/**
	 * This hook is called from logout before the remote logout; the default leaves the session
	 * untouched.
	 */
	protected void clearSession(HttpServletRequest request,HttpSession session){
		//do nothing
	}

	public void init(FilterConfig conf) throws ServletException {
		config = conf;
		// A blank ssoServicePath falls back to "/ssoservice", and a blank innerSsoServicePath
		// falls back to ssoServicePath, so the split below always has at least one entry.
		ssoServicePath = config.getInitParameter("ssoServicePath");
		if(StringX.isSpace(ssoServicePath)) ssoServicePath = "/ssoservice";
		innerSsoServicePath = config.getInitParameter("innerSsoServicePath");
		if(StringX.isSpace(innerSsoServicePath))innerSsoServicePath=ssoServicePath;
		callSsoServicePath = Arrays.asList(innerSsoServicePath.split(","));
		ssoExcludePages = config.getInitParameter("ssoExcludePages");
		String p = null;
		appAddr = config.getInitParameter("appAddr");
		// A blank appAddr becomes "", and getPageLoginUrl treats that as absent and uses the
		// request URL.
		if(StringX.isSpace(appAddr)) appAddr = "";
		if(!StringX.isSpace((p = config.getInitParameter("acceptHeaderToken")))) acceptHeaderToken = StringX.parseBoolean(p);
		if(!StringX.isSpace((p = config.getInitParameter("acceptUrlToken")))) acceptUrlToken = StringX.parseBoolean(p);
		if(!StringX.isSpace((p = config.getInitParameter("isHttps")))) isHttps = StringX.parseBoolean(p);
		String tc = config.getInitParameter("cacheExpireTime");
		if(!StringX.isEmpty(tc)){
			int cl = 0;
			// A non-numeric value becomes -1, which disables the session cache; an absent
			// parameter keeps the default 0, which caches without expiry.
			try{cl = Integer.parseInt(StringX.trimAll(tc));}catch(Exception e){cl = -1;log.warn("cacheTime is not a number!", e);}
			cacheExpireTime = cl;
		}
		log.info("SSOFilter InitParameter : "+"ssoServicePath["+ssoServicePath
				+"] appAddr["+appAddr+"] innerSsoServicePath["+innerSsoServicePath
				+"] cacheExpireTime["+cacheExpireTime+"] ssoExcludePages["+ssoExcludePages
				+"] acceptHeaderToken["+acceptHeaderToken+"] acceptUrlToken["+acceptUrlToken+"] isHttps["+isHttps+"]");
	}
	
	/**
	 * 寻找cookie
	 * @param request
	 * @param name
	 * @return
	 */
	private Cookie findCookie(HttpServletRequest request,String name){
		// Returns the first cookie with the given name, or null when there is none or the request
		// has no cookies.
		Cookie cookie = null;
		Cookie[] cookies = request.getCookies();
		if(cookies != null){
			 for (Cookie co : cookies){
		          if (co.getName().equals(name)) {
		        	  cookie = co;
		              break;
		        }
		      }
		}
		return cookie;
	}
	/**
	 * 获取当前请求中令牌信息
	 * 如果为空通过自定义header再找一下，如果为空再通过请求参数找一遍
	 * @param request
	 * @param name
	 * @param tokenCookie
	 * @return
	 */
	private String getToken(HttpServletRequest request,String name,Cookie tokenCookie){
		// The cookie value is taken first, and headers are consulted only if it is empty. A
		// non-empty URL parameter then overrides either source when acceptUrlToken is on.
		String token = "";
		if(tokenCookie != null) token = tokenCookie.getValue();
		//如果没获取到，尝试从Header中获取，或者尝试从请求参数中获取
		if(StringX.isEmpty(token) && acceptHeaderToken){
			token = request.getHeader(name);
			// The fallback header name drops the underscores, so AWE_AUTH_TOKEN is also looked up
			// as AWEAUTHTOKEN.
			if(StringX.isEmpty(token)) token = request.getHeader(name.replaceAll("_", ""));
		}
		if(acceptUrlToken){
			String req_token = request.getParameter(name);
			if(!StringX.isEmpty(req_token)) token = req_token;
		}
		return ParameterUtil.getSafeHtml(token);
	}
	/**
	 * 支持用正则表达式在web.xml配置排除校验url地址
	 */
	private volatile List<Pattern> whiteListPattern = null;
	/**
	 * 对请求URL过滤处理：符合过滤条件的直接放行，反之需要进行Token校验
	 */
	private boolean inWhiteList(String url){
		boolean in = false;
		// The patterns are built lazily on first use; two threads may both build them, but the
		// results are identical and the volatile field publishes one complete list.
		if(whiteListPattern == null){
			initWhiteList();
		}
		for(Pattern p : whiteListPattern){
			// matches() requires the whole servlet path to fit, so "/public/.*" admits
			// "/public/a.jsp" but not "/x/public/a.jsp".
			if(p.matcher(url).matches()){
				in = true;
				break;
			}
		}
		return in;
	}
	/**
	 * init pattern
	 */
	private synchronized void initWhiteList(){
		// A fresh list is filled and then assigned in one step, so readers never see a partly
		// built list; a null ssoExcludePages yields an empty list that excludes nothing.
		List<Pattern> patterns = new ArrayList<Pattern>();
		if(ssoExcludePages != null){
			String[] l = StringX.parseArray(ssoExcludePages);
			for(String p : l){
				patterns.add(Pattern.compile(p));
			}
		}
		whiteListPattern = patterns;
	}
}
