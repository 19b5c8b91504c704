/*
 * Dispatches on the action request parameter to query-result operations for the user held in the
 * session's CurARC runtime context. The operations are fetching the result text, changing status,
 * running a synchronous query into a file, invalidating the session and stopping the export
 * engine. init reads the thread count for synchronous queries once, from the servlet init
 * parameter, and every request shares it. GET requests take the same path as POST.
 */
package com.velvora.asquery.servlet;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.asquery.QueryHelper;
import com.velvora.asquery.SynchQueryEngine;
import com.velvora.asquery.engine.ExportEngine;
import com.velvora.awe.RuntimeContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class QueryResultServlet extends HttpServlet{
	private static final long serialVersionUID = 1L;
    /**
     * Default of 3 worker threads, kept when the threadCount init parameter is absent or empty,
     * and handed to each SynchQueryEngine.
     */
    private int threadCount = 3;
    
	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
		super.init();
		String sThreadCount  = this.getInitParameter("threadCount");
		if(!StringX.isEmpty(sThreadCount)){
			// A non-numeric value makes Integer.valueOf throw NumberFormatException, so init
			// fails.
			threadCount = Integer.valueOf(sThreadCount).intValue();
		}
		ARE.getLog().info("[RED] QueryResultServlet InitParameter : threadCount["+threadCount+"]");
	} 

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Because GET goes straight to doPost, the action and clazz may arrive in a query string.
		doPost(req, resp);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	    // The user is the one logged in to this session, not one the request names.
	    String userID = ((RuntimeContext)req.getSession().getAttribute("CurARC")).getUser().getUserID();
	    String action = req.getParameter("action");
	    String clazz = req.getParameter("clazz");
	    if("get".equals(action)){
	    	// The get branch writes the result as GBK bytes and returns early, so it never appends
	    	// the trailing OK.
	    	String res = QueryHelper.queryResult(userID);
	    	resp.getOutputStream().write(res.getBytes("GBK"));
	    	return;
	    }
	    else if("change".equals(action)){
	    	QueryHelper.changeStatus(userID);
	    }
	    else if("synchquery".equals(action)){
	    	HttpSession session = req.getSession();
	    	// The SQL and the query model name come from session attributes set by other code,
	    	// while clazz comes from this request.
	    	String querySQL = (String)session.getAttribute("querySQL");
            ARE.getLog().debug("querySql ="+querySQL);
	    	SynchQueryEngine query = new SynchQueryEngine(clazz,querySQL,userID);
	    	query.setThreadCount(threadCount);
	    	query.setQueryName((String)session.getAttribute("queryModelName") );
	    	// The query runs to a file inside this request thread, before OK is written.
	    	query.synchQueryToFile();
	    }
	    else if("invasession".equals(action)){
	    	HttpSession session = req.getSession();
	    	// Only the session is dropped, so the response still writes OK below.
	    	session.invalidate();
	    }
	    else if("stopQuery".equals(action)){
	    	ExportEngine engine = ExportEngine.getInstance();
	    	// forceStop is called on the engine returned by ExportEngine.getInstance, not on an
	    	// engine tied to this user.
	    	engine.forceStop();
	    }
	    // Every action except get ends here, including missing or unrecognized ones.
	    resp.getWriter().write("OK");
	}
}
