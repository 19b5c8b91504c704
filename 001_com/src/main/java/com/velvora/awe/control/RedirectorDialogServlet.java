/*
 * Opens a component inside a dialog window. It reads the RuntimeContext kept in the session and
 * runs the same URL right check as RedirectorServlet. It then creates the component through the
 * context's ComponentSession, links it to the opener component when one is found, and sends the
 * browser to the forward page keyed by the new component's client ID. Unlike RedirectorServlet, it
 * destroys no existing components. The encoding and redirect type are read once in init and shared
 * by every request.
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

public class RedirectorDialogServlet extends HttpServlet{

	private static final long serialVersionUID = 1L;

	private String encoding = null;
	private String redType = "server";
	
	public void doPost(HttpServletRequest req,HttpServletResponse resp) throws IOException, ServletException {
		doGet(req,resp);
	}
	
	public void doGet(HttpServletRequest req,HttpServletResponse resp) throws IOException, ServletException{
		// getSession() creates a session when none exists, so an expired session shows up here as
		// a missing CurARC attribute and is sent to the expire page.
		HttpSession session = req.getSession();
        RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
        if(CurARC==null){//Session 已经过期
            resp.sendRedirect(req.getContextPath() + PageConstants.SESSION_EXPIRE_PAGE);
            return;
        }

        resp.setContentType("text/html; charset=GBK");
    	// if character encoding isn't defined use encoding from config
    	if(req.getCharacterEncoding() == null && encoding != null) {
    		// This must run before the first getParameter call, because the container fixes
    		// parameter decoding once parameters are first read.
    		req.setCharacterEncoding(encoding);
    	}
    	
    	// 取出请求参数中客户端传入的组件的URL
        String sDiaglogURL = req.getParameter("DiaglogURL");
        
        //get the target window
    	String sTargetWindow = req.getParameter("TargetWindow");
    	// A missing value, an empty string, or the JavaScript literal "undefined" all fall back to
    	// "dialog".
    	if(sTargetWindow == null || "".equals(sTargetWindow) || "undefined".equals(sTargetWindow))
    	    sTargetWindow = "dialog";

        ComponentSession CurCompSession=CurARC.getCompSession();	 
        try{        
        	// The same URL right check as RedirectorServlet.
        	if(!new RedirectorServlet().isPathRight(sDiaglogURL, CurARC)){
        		CurARC.setErrInfo("你没有执行该页面["+sDiaglogURL+"]的权限！");
        		resp.sendRedirect(req.getContextPath() + PageConstants.NO_RIGHT_INFO_PAGE);
        		return;
        	}
          	Component CurComp = CurCompSession.creatComponent(sDiaglogURL,sTargetWindow,req);    


            /*开始处理组件之间的(父子)关系*/           
			Component CurCompParent = null;

            //set the component's parent
			String sOpenerClientID = req.getParameter("OpenerClientID");
            if(sOpenerClientID!=null){
            	CurCompParent = CurCompSession.lookUp(sOpenerClientID);                    
            }
            // When there is no OpenerClientID, or lookUp yields null, the component is created
            // without a parent.
            if(CurCompParent!=null){
                CurComp.setParentComponent(CurCompParent);
            }
            /*结束处理组件之间的(父子)关系*/   
            
     	    session.setAttribute("CurARC",CurARC);       
            //跳转至组件的主页面（组件一次请求的开始页面)
            String redirect = req.getContextPath()+"/"+PageConstants.FORWARD_KEY+"?"+PageConstants.FORWARD_KEY+"ID="+CurComp.getClientID();
            redirectPage(resp,redirect);
            
        }catch(Exception e){
            //在重定向组件时出现异常，记录日志并将异常信息输出到页面
        	ARE.getLog().error("Redirector["+sDiaglogURL+"] Error",e);
        	// Both the URL and the exception message are escaped because they can carry request
        	// input back into the page.
        	resp.getWriter().print("["+escapeHtml(sDiaglogURL)+"]"+escapeHtml(e.getMessage()));
        }
	}
	
	// 输出到页面前转义HTML特殊字符
	private static String escapeHtml(String s){
		if(s == null) return "null";
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
	
	/**
	 * Any RedirectType other than "server" writes a page whose onload handler clicks a generated
	 * link. The <base target="_self"/> makes that navigation stay in the current dialog window.
	 */
	private void redirectPage(HttpServletResponse resp,String redirect) throws IOException{
		if("server".equals(redType)){
			resp.sendRedirect(redirect);
		}else{
			resp.getWriter().print("<html><head><base target=\"_self\"/>"+
									"<script type=\"text/javascript\">"+
									"function  goao() {"+
									"var link = document.createElement(\"a\");"+
									"link.href=\""+redirect+"\";"+
									"document.body.appendChild(link);"+
									"link.click();"+
									"}</script></head>"+
									"<body onload=goao()></body></html>");
		}
	}
	
	public void init() throws ServletException{
        super.init();
        /*获取业务组件重定向时统一的encoding*/
        encoding = getInitParameter("encoding");
        // An empty init parameter is treated as absent, so the request encoding is left to the
        // container.
        if(encoding == null || "".equals(encoding)) encoding = null;
        redType = getInitParameter("RedirectType");
        if(redType == null || "".equals(redType)) redType = "server";
        
        ARE.getLog().info("[RED] RedirectorDialogServlet InitParameter : encoding["+encoding+"] RedirectType["+redType+"]");
	}
}
