/*
 * Opens a component URL in a target window. It checks that the session and its RuntimeContext
 * exist, then checks the user's right to the URL with isPathRight. It then destroys either every
 * component or one named component, creates the new component, and chooses its parent. Optionally
 * it copies three business attributes from the parent before redirecting to the forward page with
 * the new client ID. isPathRight is also called by RedirectorDialogServlet, and it caches the
 * user's URL list in the RuntimeContext under "UserUrlList".
 */
package com.velvora.awe.control;

import com.velvora.are.ARE;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.control.model.ComponentSession;
import com.velvora.dict.als.cache.AWEHrefCache;
import com.velvora.dict.als.manage.RoleManager;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RedirectorServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	private String encoding = null;
	private String redType = "server";

	public void doPost(HttpServletRequest req,HttpServletResponse resp) throws IOException, ServletException {
		doGet(req,resp);
	}
	
	public void doGet(HttpServletRequest req,HttpServletResponse resp) throws IOException, ServletException{
		// getSession(false) does not create a session, so a missing session is detected and logged
		// here, separately from a session that lacks CurARC.
		HttpSession session = req.getSession(false);
		if(session==null){//Session 已经过期
			ARE.getLog().info("[RED]TimeOut[NoSession] Page=["+req.getParameter("ComponentURL")+"]");
			resp.sendRedirect(req.getContextPath() + PageConstants.SESSION_EXPIRE_PAGE);
			return;
		}
		
		RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
		if(CurARC==null){//Session 已经过期
			ARE.getLog().info("[RED]TimeOut["+session.getId()+":"+
					session.getCreationTime()+":"+session.getLastAccessedTime()+
					"] Page=["+req.getParameter("ComponentURL")+"]");
			resp.sendRedirect(req.getContextPath() + PageConstants.SESSION_EXPIRE_PAGE);
			return;
		}

		resp.setContentType("text/html; charset=GBK");
		// if character encoding isn't defined use encoding from config
		if(req.getCharacterEncoding() == null && encoding != null) {
			req.setCharacterEncoding(encoding);
		}

		Configure CurConfig = Configure.getInstance(session.getServletContext());
		// This throw happens outside the try block, so the container handles it instead of the
		// error text printed below.
		if(CurConfig==null) throw new ServletException("读取配置文件错误！请检查配置文件。");
		
		// 取出请求参数中客户端传入的组件的URL
		String sComponentURL = req.getParameter("ComponentURL");
		
		try{
			//判断当前用户是否有该URL的访问权限
			if(!isPathRight(sComponentURL, CurARC)){
				//没有权限，返回用户NoRightInfo页面
				ARE.getLog().debug("[RED] NoRightInfo Page=["+sComponentURL+"]"+
					"["+CurARC.getUser().getUserID()+"]["+CurARC.getUser().getUserName()+"]");
				CurARC.setErrInfo("你没有执行该页面["+sComponentURL+"]的权限！");
				resp.sendRedirect(req.getContextPath() + PageConstants.NO_RIGHT_INFO_PAGE);
				return;
			}
			
			ComponentSession CurCompSession=CurARC.getCompSession();	
			Component pDestroyedComp = null;
			
			//取出组件的目标容器类型
			String sTargetWindow = req.getParameter("TargetWindow");
			if(sTargetWindow == null || "".equals(sTargetWindow) || "undefined".equals(sTargetWindow))
			    sTargetWindow = "_blank";
			
			// All components are cleared when explicitly requested, when there is no opener, or
			// when the target is "_top". For example, ToDestroyAllComponent=N, OpenerClientID=c1
			// and TargetWindow=_blank fall through to the single-destroy branch.
			if("Y".equals(req.getParameter("ToDestroyAllComponent")) || req.getParameter("OpenerClientID")==null || "_top".equals(sTargetWindow)){
				//销毁所有组件
				CurCompSession.clear();
			}else{
				//销毁指定的组件
				String sToDestroyClientID = req.getParameter("ToDestroyClientID");
				// The same empty and "undefined" filter as TargetWindow applies, so only a real
				// client ID triggers destruction.
				if(sToDestroyClientID!=null && !sToDestroyClientID.equals("") && !sToDestroyClientID.equals("undefined"))
					pDestroyedComp = CurCompSession.lookUpAndDestroy(sToDestroyClientID);
			}

			//处理组件之间的(父子)关系
			Component pCurComp = null;		
	        
	        // The parent candidate comes from the opener lookup first; when that yields null, the
	        // component destroyed above is used as the parent instead.
	        if(req.getParameter("OpenerClientID")!=null)
	    	    pCurComp = CurCompSession.lookUpAndDestroyChildByTarget(req.getParameter("OpenerClientID"),sTargetWindow);
	           	    
	        Component CurComp = CurCompSession.creatComponent(sComponentURL,sTargetWindow,req);	       
	        
	        //处理组件之间的(父子)关系
	        if(pCurComp == null)
	            pCurComp = pDestroyedComp;
	        
	        if(pCurComp != null){
	        	CurComp.setParentComponent(pCurComp);
	        }		

			//判断重定向组件是否需要继承当前组件的业务信息（通过ToInheritObj参数来传递）
			String sToInheritObj = req.getParameter("ToInheritObj");
			// Inheritance needs both a parent and ToInheritObj equal to "y" in any case. Each
			// attribute is copied only when the parent has it, so a null never overwrites what
			// creatComponent set.
			if (pCurComp != null && sToInheritObj != null && sToInheritObj.equalsIgnoreCase("y")){					
				String sObjectType = CurComp.getParentComponent().getAttribute("CompObjectType");
				if (sObjectType != null) CurComp.setAttribute("CompObjectType",sObjectType);       					
								
				String sObjectNo = CurComp.getParentComponent().getAttribute("CompObjectNo");
				if (sObjectNo != null) CurComp.setAttribute("CompObjectNo",sObjectNo);  	

				String sRightType = CurComp.getParentComponent().getAttribute("RightType");
				if (sRightType != null) CurComp.setAttribute("RightType",sRightType);       	
			}
			
			session.setAttribute("CurARC",CurARC);
			
			//跳转至组件的主页面（组件一次请求的开始页面)
			String redirect = req.getContextPath()+"/"+PageConstants.FORWARD_KEY+"?"+PageConstants.FORWARD_KEY+"ID="+CurComp.getClientID();
			redirectPage(resp,redirect);
		}catch(Exception e){
			//在重定向组件时出现异常，记录日志并将异常信息输出到页面
			ARE.getLog().error("Redirector["+sComponentURL+"] Error",e);
			resp.getWriter().print("["+escapeHtml(sComponentURL)+"]"+escapeHtml(e.getMessage()));
		}
	}
	
	// 输出到页面前转义HTML特殊字符
	private static String escapeHtml(String s){
		if(s == null) return "null";
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
	
	/**
	 * In client mode the page only sets window.location.href in a script, so the browser navigates
	 * in whatever window received the response.
	 */
	private void redirectPage(HttpServletResponse resp,String redirect) throws IOException{
		if("server".equals(redType)){
			resp.sendRedirect(redirect);
		}else{
			resp.getWriter().print("<html><head><script type=\"text/javascript\">"+
					"window.location.href=\""+redirect+"\";"+
					"</script></head></html>");
		}
	}
	
	/**
	 * 判断当前用户是否有权限执行传入的URL。
	 * 传入的path为空时认为没有权限；以下几种情况下即认为有权限执行相应的链接：
	 * 1. 链接缓存中没有登记传入的URL，即没有对该URL做权限控制。
	 * 2. 当前用户拥有的URL列表里存在该路径，即合法用户。
	 */
	public boolean isPathRight(String path,RuntimeContext CurARC) throws Exception{
		// A null or empty path is denied before the URL list is loaded.
		if(path==null || "".equals(path)) return false;
		
		// 从ARC缓存中取URL列表
		ArrayList<String> urlList = (ArrayList<String>)CurARC.getObject("UserUrlList");
		//如果urlList为空,则重新加载用户的URL列表
		if(urlList == null || urlList.size()<1){
			urlList = RoleManager.getUserUrlList(CurARC.getUser());
			ARE.getLog().debug("[RED] URLTable Size=["+urlList.size()+"] "+
					"User=["+CurARC.getUser().getUserID()+"]["+CurARC.getUser().getUserName()+"]");
			CurARC.setObject("UserUrlList",urlList);
		}
		
		// 检索链接缓存,查看传入的路径是否为需控制权限的URL。
		if(!AWEHrefCache.getHrefList().matchHref(path)) return true;
		
		// Registered paths need an exact string match in the user's list, so a path that differs
		// in any character, such as an added query string, is refused.
		return urlList.contains(path);
	}
	
    public void init() throws ServletException{
        super.init();
        /* 获取业务组件重定向时统一的encoding */
        encoding = getInitParameter("encoding");
        if(encoding == null || "".equals(encoding)) encoding = null;
        redType = getInitParameter("RedirectType");
        // An empty RedirectType falls back to "server", which uses sendRedirect.
        if(redType == null || "".equals(redType)) redType = "server";
        
        ARE.getLog().info("[RED] RedirectorServlet InitParameter : encoding["+encoding+"] RedirectType["+redType+"]");
    }
    
}
