/*
 * Renders the AppMain frame views and handles component teardown. Each .view handler builds a
 * ModelAndView for a fixed view path through ControllerHelp; only the menu redirector adds model
 * data, and only after checking the menu id. The /dc.serv handler destroys a component held for
 * the request and session and returns an OK ServiceMessage as the response body.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.bm.ServiceMessage;
import com.velvora.awe.annotation.MappingInterface;
import com.velvora.awe.control.model.ComponentSession;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.res.MenuManager;
import com.velvora.awe.res.model.MenuItem;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class MainController extends ControllerBase {
	
	/**
	 * 二级跳转页
	 * @param request
	 * @param session
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/m.view")
    public ModelAndView menuredirector(HttpServletRequest request,HttpSession session,ServletResponse response)
    throws Exception
    {
        // Page wraps the request so the MID parameter can be read, and the same Page is passed to
        // the view helper.
        Page curPage = new Page(request);
        String mid = curPage.getParameter("MID");
    	ModelAndView mv = ControllerHelp.createModelAndView("/AppMain/MenuRedirector", curPage, request);
    	// MID goes into the model only when MenuManager resolves it to a menu item. For example,
    	// an unknown MID still renders MenuRedirector, but without a MID entry.
    	MenuItem mi = MenuManager.getMenuItem(mid);
    	if(mi!=null){
    		mv.addObject("MID", mid);
    	}
    	
    	return mv;
    }


	/**
	 * 二级跳转页
	 * @param request
	 * @param session
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/c.view")
	public ModelAndView openCompDialog(HttpServletRequest request,HttpSession session,ServletResponse response)
	throws Exception
	{
	    // This uses the helper overload that takes only the request, so no Page is built for this
	    // view.
	    ModelAndView mv = ControllerHelp.createModelAndView("/AppMain/OpenCompDialog", request);
	    return mv;
	}


	/**
	 * 销毁Component组件
	 * @param request
	 * @param session
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/dc.serv",method=RequestMethod.POST)
	@ResponseBody
	@MappingInterface("销毁Component组件")
	public ServiceMessage<?> destroyCompAction(HttpServletRequest request,HttpSession session)
	throws Exception
	{
	    // Destruction works from both the request and the session. The handler returns OK whenever
	    // destroyComponent completes without throwing.
	    ComponentSession.destroyComponent(request, session);
	    return ServiceMessage.getOKMessage();
	}


    /**
     * 二级跳转页
     * @param request
     * @param session
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/d.view")
	public ModelAndView dialogFrame(HttpServletRequest request,HttpSession session,ServletResponse response)
	throws Exception
	{
	    ModelAndView mv = ControllerHelp.createModelAndView("/AppMain/DialogFrame", request);
	    return mv;
	}
    
    /**
     * 二级跳转页
     * @param request
     * @param session
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/e.view")
	public ModelAndView dialogExtFrame(HttpServletRequest request,HttpSession session,ServletResponse response)
	throws Exception
	{
	    ModelAndView mv = ControllerHelp.createModelAndView("/AppMain/DialogExtFrame", request);
	    return mv;
	}
}
