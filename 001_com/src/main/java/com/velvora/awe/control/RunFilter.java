/*
 * Servlet filter that guards and times each request in the web application. Before passing a
 * request down the chain, it redirects three kinds of request: those needing a session whose
 * session holds no CurARC runtime context, those that fail the component identity checks, and
 * repeats of a request still in progress in the same session. After the chain it records the end
 * time in the session, which clears the in-progress marker set by the double-click check. It can
 * also log the elapsed time and write slow requests to a database table. init must run first,
 * because it sets the configuration and the static RunTimeInfo that the timing log counts into.
 */
package com.velvora.awe.control;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.log.Log;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.control.model.ComponentSession;
import com.velvora.awe.control.model.RunTimeInfo;
import com.velvora.context.ASUser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RunFilter implements Filter {
	/**
	 * When true, the context read at the start of a request is written back under CurARC after the
	 * chain; set from the ReflushARC init parameter, default true.
	 */
	protected boolean reflushARC = true;
	/**
	 * Enables per-request timing logs; init sets it true unless RunTimeDebug is given with a value
	 * other than true or yes.
	 */
	protected boolean runTimeDebug = false;
	protected int runTimeShow = 600000;//默认10分钟
	protected boolean showFramePage = false;
	/**
	 * When true, requests slower than WARNING_TIME are also saved as rows through logInfoToDB.
	 */
	protected boolean dbLog = false;
	protected String encoding = null;
	protected String dataSource = null;
	/**
	 * Name of a request header whose value, when present and not "unknown", replaces the socket
	 * address in log lines.
	 */
	protected String clientIPType = null;
	/**
	 * Regexes from ExcludedURLs; a request path that fully matches one needs no session and skips
	 * all three pre-chain checks.
	 */
	protected ArrayList<String> excludedURLList = new ArrayList<String>();
	protected boolean tranQueryString = false;

	/**
	 * SimpleDateFormat is not thread-safe, so uses of this shared instance go through formatTime,
	 * which locks on it.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
	/**
	 * Formats seconds with three to four decimals, e.g. 0.5 gives "0.500" and 1.2345 gives
	 * "1.2345".
	 */
	private static DecimalFormat df  = new DecimalFormat("#0.000#");
	private static DecimalFormat df_num = new DecimalFormat("#00");
	/**
	 * Threshold in seconds above which a request is logged at warn level and, with dbLog, saved to
	 * the database.
	 */
	private static double WARNING_TIME = 1;
	/**
	 * Shared by every filter instance and replaced on each init; logJspInfo counts every timed
	 * request into it.
	 */
	private static RunTimeInfo rtInfo;
	/**
	 * Server identity built on the first timed request and reused afterwards.
	 */
	private static String basePath = null;

	private static String formatTime(Date d) {
		synchronized (sdf) {
			return sdf.format(d);
		}
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		try {
			// The encoding must be set before any parameter is read, because the container decodes
			// the body on first parameter access.
			if(request.getCharacterEncoding() == null && encoding != null)request.setCharacterEncoding(encoding);

			Date dBeginTime = new java.util.Date();
			HttpServletRequest req = (HttpServletRequest) request;
			
			// getSession(false) keeps the check from creating a session; with no session, CurARC
			// stays null and protected pages redirect to the expiry page.
			HttpSession bsession = req.getSession(false);
			RuntimeContext CurARC = null;
			if(bsession != null)CurARC = (RuntimeContext)bsession.getAttribute("CurARC");
			
			//判断本页面是否需要进行验证
			if(!isNotNeedSessionPage(req))
			{
				//判断session是否过期
				if(CurARC == null)
				{
					logTimeOutInfo(dBeginTime,req);
					HttpServletResponse resp = (HttpServletResponse) response;
					resp.sendRedirect(req.getContextPath()+PageConstants.SESSION_EXPIRE_PAGE);
					return;
				}
				
				//判断当前是否需要组件身份验证
				if(needComponentInfo(CurARC,req))
				{
					//判断组件是否过期或第三方非法调用
					logNoCompentInfo(dBeginTime,req);
					HttpServletResponse resp = (HttpServletResponse) response;
					resp.sendRedirect(req.getContextPath()+PageConstants.NO_COMPONENT_INFO_PAGE);
					return;
				}

				//判断是否是双击请求
				if (isDoubleClickPage(req))
				{
					// The double-click check runs last because it writes the in-progress markers
					// into the session; a request rejected by an earlier check leaves them
					// untouched.
					logDoubleClick(dBeginTime,req);
			       	HttpServletResponse resp = (HttpServletResponse) response; 
					resp.sendRedirect(req.getContextPath()+PageConstants.DOUBLE_CLICK_PAGE);
					return;
				}
			}
			
			//1.真正执行Jsp相关的表达式
			//---------------------------------------------------------------------
			chain.doFilter(request, response);
			//---------------------------------------------------------------------
			HttpSession session = req.getSession(false); //避免session在chain里被消毁而返回新的Session
			// The session is fetched again because the chain may have invalidated the original
			// one; getSession(false) then yields null instead of a new session.
			Date dEndTime = new java.util.Date();

			//2.将最后执行结束时间放入Session
			if(isGenSessionPage(req)){ //系统内部组件处理页面新建Session保存
				// For session-creating pages, the context is re-read after the chain so the timing
				// log uses whatever CurARC the chain stored, and no end time is written.
				if(session != null)
					CurARC = (RuntimeContext)session.getAttribute("CurARC");
			}else{
				if(!isNotNeedSessionPage(req) && session != null){
					// Setting a non-empty LastRunEndTime ends the in-progress state recorded by
					// isDoubleClickPage, so the next identical request is accepted.
					session.setAttribute("LastRunEndTime",formatTime(dEndTime));
					if(this.reflushARC){
						// Stores the context read before the chain; any other CurARC the chain
						// placed in the session is replaced by this earlier object.
						session.setAttribute("CurARC",CurARC);
					}
				}
			}
                      
			//3.若runTimeDebug为true，则在日志中输出每个表达式的执行时间
			if(runTimeDebug)
			{

				if(CurARC != null)
				{
					logJspInfo(CurARC.getUser(),dBeginTime,dEndTime,req);
					// Elapsed milliseconds divided by 1000.0 gives seconds: 1500 ms gives 1.5,
					// which is above WARNING_TIME of 1, so a database row is written.
					if(dbLog && (dEndTime.getTime()-dBeginTime.getTime())/1000.0 > WARNING_TIME)
					{
						//耗时超过WARNING_TIME的页面记录到数据库
						logInfoToDB(CurARC.getUser(),dBeginTime,dEndTime,req);
					}
				}
				else
				{
					// Without a context there is no user, so the line is tagged NoSession and no
					// database row is attempted.
					logNoSessionInfo(dBeginTime,dEndTime,req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			HttpServletRequest req = (HttpServletRequest) request;
			HttpSession session = req.getSession(false);
			// The end time is stored even on failure, so retrying the failed request is not
			// mistaken for a double click.
			if(session != null && !isNotNeedSessionPage(req))
				session.setAttribute("LastRunEndTime",formatTime(new Date()));
			// Checked exceptions keep their own type where the signature allows; any other
			// exception is wrapped in a ServletException.
			if(e instanceof IOException) throw (IOException) e;
			if(e instanceof ServletException) throw (ServletException) e;
			if(e instanceof RuntimeException) throw (RuntimeException) e;
			throw new ServletException(e);
		}
	}

	/**
	 * 本函数用来判断页面是否是双击刷新页面
	 * 当发现当前要执行的动作和上一次执行的动作相同的时候，并且上次执行的动作还没有结束，我们则认为它是双击，不执行本次动作
	 * @return true 双击，返回双击提示页面
	 */
	private synchronized boolean isDoubleClickPage(HttpServletRequest req) throws Exception {

		//如果当前没有session,则不进行双击判断
		HttpSession session = req.getSession(false);
		// Without a session there is nowhere to keep the previous request, so no request counts as
		// a repeat.
		if(session == null) return false;

		//1.得到当前执行的参数串(去掉rand参数)
		String sMQuery[];
		String sCurQueryString = req.getQueryString();

		if (sCurQueryString == null)
		{
			//如果URL到FORWARD了一次就会发生这种情况，使用该方法进一步读取
			sCurQueryString = (String) req.getAttribute("javax.servlet.forward.query_string");		
		}

		if (sCurQueryString == null)
		{
			sCurQueryString="";
		}
		else
		{
			int i;
			// Strips every rand parameter and leaves a trailing separator: "a=1&rand=0.52&b=2"
			// becomes "a=1&b=2&". A bare "rand=" is only five characters long, so it is kept.
			sMQuery = sCurQueryString.split("&");
			sCurQueryString = "";
			for(i = 0;i < sMQuery.length;i++)
				if(!(sMQuery[i].length() > 5 && sMQuery[i].substring(0, 5).equals("rand=")))
					sCurQueryString += sMQuery[i] + "&";
		}

		String sServletURL = req.getServletPath();
		String sCurJspName = req.getContextPath() + sServletURL;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
		String sBeginTimeTemp = sdf.format(new Date());
		
		// A repeat is a request to the same context-plus-servlet path with the same stripped query
		// while LastRunEndTime is still empty, meaning the earlier one has not finished. The
		// method is synchronized on the filter, so two concurrent requests cannot both pass this
		// test before the markers are set.
		if (session.getAttribute("LastRunJspName") != null &&
				session.getAttribute("LastRunJspName").equals(sCurJspName) &&
				session.getAttribute("LastRunQueryString").equals(sCurQueryString) &&
				session.getAttribute("LastRunEndTime").equals(""))
		{
			//本次是双击刷新
			return true;
		}

		// An empty end time marks this request as in progress until doFilter records its end.
		session.setAttribute("LastRunEndTime", "");
		session.setAttribute("LastRunJspName", sCurJspName);
		session.setAttribute("LastRunQueryString", sCurQueryString);
		session.setAttribute("LastRunBeginTime", sBeginTimeTemp);

		return false;
	}

	/**
	 * Returns true when the request must be rejected for lacking a valid component identity, first
	 * storing an error code and message in the context. Only paths ending in .jsp or containing
	 * /servlet/view/ are checked.
	 */
	private boolean needComponentInfo(RuntimeContext CurARC,HttpServletRequest req) throws Exception
	{
		String sRequestPath = getRequestPath(req);
		if (!sRequestPath.endsWith(".jsp") && sRequestPath.indexOf("/servlet/view/") < 0) return false; //此处并非全部过滤，!.jsp 文件不支持组件模式
		if (isNotNeedComponentPage(req)) return false;
		Component CurComp = null;
		ComponentSession CurCompSession = CurARC.getCompSession();
		ASUser user  = CurARC.getUser();
		String sCompClientID = req.getParameter("CompClientID");
		if (sCompClientID == null) sCompClientID = "";
		//需要组件验证的页面必须带有组件身份
		if(sCompClientID != null && !sCompClientID.equals(""))
		{
			// The CompClientID must name a component registered in this session's component
			// session; an unknown ID yields AWES0011.
			CurComp = CurCompSession.lookUp(sCompClientID);
			if (CurComp == null) //找不到对应的组件
			{
				CurARC.setErrCode("AWES0011");
				CurARC.setErrInfo("您请求的页面[" + req.getRequestURI() + "]已过期。请不要通过“前进”、“后退”或“刷新”来访问本系统的功能。请不要同时对多个窗口进行操作。");
				this.getLog(req).warn("[COMP] Attach[" + user.getUserID() + "][" + user.getUserName() + "][" + sCompClientID + "][" + CurCompSession.getComponentsID() + "]");
				return true;
			}
			else //组件一级的Jsp不能改地址访问
			{
				// A Main.jsp path must equal the context path plus the component's own URL: with
				// context "/app" and component URL "/x/Main.jsp", only "/app/x/Main.jsp" passes.
				if(sRequestPath.endsWith("Main.jsp"))
				{
					if(!sRequestPath.equals(req.getContextPath() + CurComp.getCompURL()))
					{
						CurARC.setErrCode("AWES0012");
						CurARC.setErrInfo("不要试图在地址栏上直接输入URL进行访问[" + req.getRequestURI() + "]");
						this.getLog(req).warn("[COMP] Attach[" + user.getUserID() + "][" + user.getUserName() + "][" + sCompClientID + "][" + CurCompSession.getComponentsID() + "]");
						return true;
					}
				}
			}
		}
		else
		{
			//除个别默认页面，都需要进行CompClientID组件的验证，避免页面地址非法调用
			CurARC.setErrCode("AWES0013");
			// A checked page without any CompClientID is refused with AWES0013.
			CurARC.setErrInfo("本页面[" + req.getRequestURI() + "]不允许非组件的访问方式！");
			this.getLog(req).warn("[COMP] Attach[" + user.getUserID() + "][" + user.getUserName() + "][" + sCompClientID + "][" + CurCompSession.getComponentsID() + "]");
			return true;
		}
		return false;
	}

	/**
	 * 本函数用来判断本页无论Session和Component的有效性，直接进行新建ARC并进行记录
	 */
	private boolean isGenSessionPage(HttpServletRequest req)
	{
		// String.matches needs the regex to cover the whole path, not just part of it.
		String sRequestPath = getRequestPath(req);
		for(int i=0;i<PageConstants.GEN_SEESION_PAGES.length;i++)
		{
			if(sRequestPath.matches(PageConstants.GEN_SEESION_PAGES[i]))
				return true;
		}
		return false;
	}

	private boolean isNotNeedSessionPage(HttpServletRequest req)
	{
		String sRequestPath = getRequestPath(req);
		for(int i=0;i<PageConstants.NOT_NEED_SEESION_PAGES.length;i++)
		{
			if(sRequestPath.matches(PageConstants.NOT_NEED_SEESION_PAGES[i]))
				return true;
		}
		
		for(int i=0;i<excludedURLList.size();i++){
			if(sRequestPath.matches(excludedURLList.get(i)))
				return true;
		}

		// Session-creating pages also count as not needing a session, so they bypass all three
		// pre-chain checks.
		return isGenSessionPage(req);
	}

	private boolean isNotNeedComponentPage(HttpServletRequest req)
	{
		String sRequestPath = getRequestPath(req);
		for(int i=0;i<PageConstants.NOT_NEED_COMPONENT_PAGES.length;i++)
		{
			if(sRequestPath.matches(PageConstants.NOT_NEED_COMPONENT_PAGES[i]))
				return true;
		}

		// Session-creating pages also skip the component check.
		return isGenSessionPage(req);
	}

	/**
	 * 取得容器解析后的请求路径（上下文路径+Servlet路径+附加路径），不含路径参数
	 */
	private String getRequestPath(HttpServletRequest req)
	{
		// E.g. context "/app", servlet path "/servlet/view", path info "/list" gives
		// "/app/servlet/view/list".
		String sPath = req.getContextPath() + req.getServletPath();
		if (req.getPathInfo() != null) sPath += req.getPathInfo();
		return sPath;
	}

	private boolean isFramePage(HttpServletRequest req)
	{
		// Matches against the raw request URI, unlike the other page lists, which match
		// getRequestPath.
		for(int i=0;i<PageConstants.FRAME_PAGES.length;i++)
		{
			//FRAME_PAGES中的内容按正则表达式进行匹配
			if(req.getRequestURI().matches(PageConstants.FRAME_PAGES[i]))
				return true;
		}
		return false;
	}

	private void logJspInfo(ASUser user,Date dBeginTime,Date dEndTime,HttpServletRequest req)
	{
		// Frame pages are left out of the timing log unless showFramePage is set.
		if(showFramePage || !isFramePage(req))
		{
			//框架页面仅在showFramePage为true时输出日志
			logJspInfo(user,dBeginTime,dEndTime,req,"Normal");
		}
	}

	private void logNoSessionInfo(Date dBeginTime,Date dEndTime,HttpServletRequest req)
	{
		logJspInfo(null,dBeginTime,dEndTime,req,"NoSession");
	}

	private void logJspInfo(ASUser user,Date dBeginTime,Date dEndTime,HttpServletRequest req,String sType)
	{
		double iTimeConsuming =(dEndTime.getTime()-dBeginTime.getTime())/1000.0;
		if(basePath == null)
		{
			// The host address after "@@" tells cluster nodes apart; the request's local address
			// is used when the host name cannot be resolved.
			basePath = req.getScheme()+"://"+req.getServerName()+":"+req.getServerPort()+req.getContextPath();
			
			//追加本机IP，用于区分服务器节点
			try {
				basePath += "@@"+InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				basePath += "@@"+req.getLocalAddr();
				e.printStackTrace();
			}
			// rtInfo is created in init, so logging before init has run would fail here.
			rtInfo.setServerId(basePath);
			ARE.getLog().info("AppServerId=" + rtInfo.getServerID());
		}
		
		rtInfo.count(iTimeConsuming);

		// The cast applies before the multiplication: 2.7 seconds gives (int)2.7 = 2, then 20,
		// printed as "[JSP20]".
		int iStep = (int)iTimeConsuming*10;
		
		StringBuffer sbf = new StringBuffer("[JSP");
		// The bucket is added only for slow requests; df_num pads to two digits, so 1.5 seconds
		// yields "10".
		if(iTimeConsuming > WARNING_TIME)sbf.append(df_num.format(iStep));
		sbf.append("]");
		//加上每次的运行时间的耗时统计
		sbf.append("{");
		sbf.append(df.format(iTimeConsuming));
		sbf.append("}");

		//加上每次输出时间类别的标识
		sbf.append("{T=");
		sbf.append(sType);
		sbf.append("}");

		//加上用户ID
		if (user!=null)
		{
			sbf.append("{");
			sbf.append(user.getUserID());
			sbf.append("}");
		}
		sbf.append("{");
		sbf.append(req.getRequestURI());
		sbf.append("}");
		
		//加上客户端IP信息，方便问题查错
		sbf.append("{");
		sbf.append(this.getRemoteAddr(req));
		sbf.append("}");
		
		//加上两个时间的具体时间
		sbf.append("{BeginTime=");
		sbf.append(formatTime(dBeginTime));
		sbf.append(",EndTime=");
		sbf.append(formatTime(dEndTime));
		sbf.append("}");
		if (req.getQueryString()!=null)
		{
			sbf.append("{");
			sbf.append(this.getQueryString(req));
			sbf.append("}");
		}
				
		// Slow requests log at warn level, so they show even when debug output is off.
		if(iTimeConsuming > WARNING_TIME)
			this.getLog(req).warn(sbf.toString());
		else
			this.getLog(req).debug(sbf.toString());
	}

	private void logTimeOutInfo(Date dBeginTime,HttpServletRequest req)
	{
		// getSession() creates a session when the request has none, so the id and times logged
		// belong to that new session.
		HttpSession s = req.getSession();
		logWarnInfo(dBeginTime,req,"TimeOut[" + s.getId() + ":" + s.getCreationTime() + ":" + s.getLastAccessedTime() + "]");
	}

	private void logDoubleClick(Date dBeginTime,HttpServletRequest req)
	{
		logWarnInfo(dBeginTime,req,"DoubleClick");
	}

	private void logNoCompentInfo(Date dBeginTime,HttpServletRequest req)
	{
		logWarnInfo(dBeginTime,req,"NoComp");
	}

	private void logWarnInfo(Date dBeginTime,HttpServletRequest req,String sType)
	{
		// Uses the same bracketed layout as the timing lines, without elapsed time, user or
		// timestamps.
		StringBuffer sbf = new StringBuffer("[JSP");
		//加上每次输出类别的标识
		sbf.append("{T=");
		sbf.append(sType);
		sbf.append("}");

		//加上请求URI
		sbf.append("{");
		sbf.append(req.getRequestURI());
		sbf.append("}");
		
		//加上客户端IP信息，方便问题查错
		sbf.append("{");
		sbf.append(this.getRemoteAddr(req));
		sbf.append("}");
		
		if (req.getQueryString()!=null)
		{
			sbf.append("{");
			sbf.append(this.getQueryString(req));
			sbf.append("}");
		}
				
		this.getLog(req).warn(sbf.toString());
	}
	/**
	 * 获取客户端访问IP，当容器设置了类似nginx等代理时，该方法无效，需要通过定义的方式从请求头中获取IP地址.
	 */
	private String getRemoteAddr(HttpServletRequest req){
		String clientIP = req.getRemoteAddr();
		if(this.clientIPType!=null){
			// Lets a proxy header such as one carrying the forwarded client address override the
			// socket address.
			String ip = req.getHeader(this.clientIPType);
			if(ip!=null && !"".endsWith(ip) && !"unknown".equalsIgnoreCase(ip)){
				clientIP = ip;
			}
		}
		return clientIP;
	}
	
	private Log getLog(HttpServletRequest req){
		return ARE.getLog("["+req.getContextPath()+"]");
	}		

	@SuppressWarnings("unchecked")
	private String getQueryString(HttpServletRequest req)
	{
		// Parameter names include form-body fields as well as query fields, and getParameter
		// returns only the first value of a repeated name.
		Enumeration<String> e = req.getParameterNames();
		int i = 0;
		StringBuffer sbf = null;
		while (e.hasMoreElements())
		{
			String sParaName = e.nextElement();
			if(i==0)
			{
				sbf = new StringBuffer();
			}
			else
			{
				sbf.append("&");
			}
			i++;
			sbf.append(sParaName);
			sbf.append("=");
			String sParaValue = req.getParameter(sParaName);
			// Long values are cut to 256 characters plus "..." to keep log lines bounded.
			if (sParaValue!=null && sParaValue.length()>256)
			{
				sbf.append(sParaValue.substring(0,256)+ "...");
			}
			else 
			{
				sbf.append(sParaValue);
			}
		}
		
		// Returns null when the request has no parameters at all.
		if(sbf==null)
			return null;
		else
			return sbf.toString();
	}

	private void logInfoToDB(ASUser user,Date dBeginTime,Date dEndTime,HttpServletRequest req)
	{
		try {
			BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.USER_RUNTIME");
			BizObject bo = bm.newObject();
			// getSession() creates a session if the chain invalidated the old one, so the row then
			// carries the new session's id.
			bo.setAttributeValue("SessionID", req.getSession().getId());
			bo.setAttributeValue("BeginTime", formatTime(dBeginTime));
			bo.setAttributeValue("UserId", user.getUserID());
			bo.setAttributeValue("JspName", req.getRequestURI());
			bo.setAttributeValue("EndTime", formatTime(dEndTime));
			bo.setAttributeValue("TimeConsuming", df.format((dEndTime.getTime()-dBeginTime.getTime())/1000.0));
			bo.setAttributeValue("UserName", user.getUserName());
			bm.saveObject(bo); //不进行事务控制
		} catch (Exception e) {
			// A failed insert is only printed; the request result is unaffected.
			e.printStackTrace();
		}
	}

	public void init(FilterConfig filterConfig) {
		//1.初始化当前一些参数，是否进行统计分析和显示
		String value = filterConfig.getInitParameter("RunTimeDebug");
		// Timing logs are on unless explicitly disabled.
		if (value == null) {
			this.runTimeDebug = true; //Default Is True
		} else if (value.equalsIgnoreCase("true")) {
			this.runTimeDebug = true;
		} else if (value.equalsIgnoreCase("yes")) {
			this.runTimeDebug = true;
		} else {
			this.runTimeDebug = false;
		}
		
		value = filterConfig.getInitParameter("RunTimeShow");
		if (value != null && !"".equals(value))
		{
			// The parameter is in minutes: "15" gives 900000 ms. A non-numeric value makes
			// parseInt throw and fails init.
			runTimeShow = 60000*Integer.parseInt(value);
		}
		
		value = filterConfig.getInitParameter("ShowFramePage");
		if (value == null)
		{
			this.showFramePage = false; //Default Is false
		}
		else if (value.equalsIgnoreCase("true"))
		{
			this.showFramePage = true;
		}
		else if (value.equalsIgnoreCase("yes"))
		{
			this.showFramePage = true;
		}
		else
		{
			this.showFramePage = false;
		}
		
		value = filterConfig.getInitParameter("DbLog");
		if (value == null)
		{
			this.dbLog = false; //Default Is false
		}
		else if (value.equalsIgnoreCase("true"))
		{
			this.dbLog = true;
		}
		else if (value.equalsIgnoreCase("yes"))
		{
			this.dbLog = true;
		}
		else
		{
			this.dbLog = false;
		}
		
		value = filterConfig.getInitParameter("ReflushARC");
		if (value == null) {
			this.reflushARC = true; //Default Is True RECORD ARC SESSION
		} else if (value.equalsIgnoreCase("true")) {
			this.reflushARC = true;
		} else if (value.equalsIgnoreCase("yes")) {
			this.reflushARC = true;
		} else {
			this.reflushARC = false;
		}

		encoding = filterConfig.getInitParameter("encoding");
		if(encoding == null || "".equals(encoding))
			encoding = null;
		
		//2.初始化当前的Datasource
		dataSource = filterConfig.getInitParameter("DataSource");
		// Falls back to the data source name "als", which is passed to RunTimeInfo.
		if(dataSource == null || "".equals(dataSource)) dataSource = "als";
		
		//3.初始化获取ClientIP的header关键字
		clientIPType = filterConfig.getInitParameter("ClientIPType");
		if(clientIPType==null || "".equals(clientIPType)){
			clientIPType = null;
		}

		//4.初始化不进行过滤的URL 
		String sExcludedURLs = filterConfig.getInitParameter("ExcludedURLs");
		if(null!=sExcludedURLs) {
			// Comma-separated regexes; each one is trimmed and blanks are dropped, so "a.*, ,b.*"
			// yields two entries.
			String tmps[] = sExcludedURLs.split(",");
			for(String tmp : tmps){
				tmp = tmp.trim();
				if(tmp.length()>0) excludedURLList.add(tmp);
			}
		}
		
		System.out.println("RunFilter InitParameter : encoding[" + encoding + "] ReflushARC[" + reflushARC + "] DataSource[" + dataSource + "] ExcludedURLs["+excludedURLList.size()+"]["+sExcludedURLs+"]");
		System.out.println("RunFilter InitParameter : RunTimeDebug[" + runTimeDebug + "] RunTimeShow["+runTimeShow+"] ShowFramePage[" + showFramePage + "] DbLog[" + dbLog + "]  ClientIPType["+(clientIPType==null ? "" : clientIPType)+"]");

		if (filterConfig.getServletContext().getServerInfo().indexOf("Tomcat") != -1) {
			tranQueryString = true;
		}
		// Created last, once every setting is known; this static is shared, so a later init on any
		// instance replaces it.
		rtInfo = new RunTimeInfo(this.dataSource,runTimeShow,formatTime(new Date()));
	}
}
