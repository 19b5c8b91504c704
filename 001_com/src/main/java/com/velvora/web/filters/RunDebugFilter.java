/*
 * Servlet filter that times each request and, when enabled, prints the elapsed seconds and inserts
 * a record into the user_runtime table. init reads the DebugMode and RunTimeDebugMode parameters.
 * For runtime logging it opens one connection and prepares one insert, and every request then
 * shares both. doFilter takes the start time, the session and the session's CurARC context before
 * calling the chain, and it logs only after the chain returns. destroy closes the statement and
 * then the connection.
 */
package com.velvora.web.filters;

import com.velvora.are.sql.ConnectionManager;
import com.velvora.are.sql.Transaction;
import com.velvora.config.ASConfigure;
import com.velvora.context.ASOrg;
import com.velvora.context.ASUser;
import com.velvora.web.ASRuntimeContext;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;


public class RunDebugFilter implements Filter {
	protected FilterConfig filterConfig = null;
	protected boolean debug = false;
	protected boolean runTimeDebug = false;
	/**
	 * Set by getDBConnection, and null when runtime debugging is off or setup fails before a
	 * transaction is obtained.
	 */
	private Transaction Sqlca = null;
	/**
	 * One prepared insert shared by all requests, so doFilter sets its parameters and executes it
	 * under a lock on the filter.
	 */
	private PreparedStatement pst = null;
	private ASConfigure asc;
	
	public RunDebugFilter() {
	}    
    
    public void destroy(){
		try{
			this.filterConfig = null;
			// The statement is closed before its connection, and Sqlca is cleared only after its
			// connection is closed.
			if (Sqlca != null){
				if (pst != null){
					pst.close(); pst = null;
				}
				if (Sqlca.conn != null){
		    		Sqlca.conn.close();
		    		Sqlca = null;
		    	}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// inChain tells downstream failures, which are rethrown, from failures in the filter's own
		// logging, which are printed and swallowed so the response is unaffected.
		boolean inChain = false;
		try{
			Date dBeginTime = new Date();
			// This is a local instance per call because SimpleDateFormat is not safe to share
			// across threads.
			SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String sBeginTime = sdfTemp.format(dBeginTime);
			HttpServletRequest req = (HttpServletRequest) request;
			filterConfig.getServletContext();
			HttpSession session = req.getSession();
			ASRuntimeContext CurARC = (ASRuntimeContext)session.getAttribute("CurARC");
			String path = req.getRequestURI();
			
			// The start time, session and context are taken before the chain runs, so the measured
			// time covers all downstream processing. Exceptions from the chain are passed on to
			// the container.
			inChain = true;
			chain.doFilter(request, response);
			inChain = false;
			if (debug){
				Date dEndTime = new Date();
				// Milliseconds are divided by 1000d to give fractional seconds, so 1500 ms becomes
				// 1.5.
				double dTimeConsuming = (dEndTime.getTime()-dBeginTime.getTime())/1000d;
				if (request instanceof HttpServletRequest ){
			        System.out.println("[INF]"+sBeginTime+" : "+String.valueOf(dTimeConsuming)+" ["+path+"]");
			    }
				// Runtime logging sits inside the debug check, so it needs both flags on.
				if (runTimeDebug){
					if (CurARC != null){
						ASUser CurUser = (ASUser)CurARC.getAttribute("CurUser");
						ASOrg CurOrg = (ASOrg)CurARC.getAttribute("CurOrg");
						// The session key has the form "[host:port]sessionId", built from the
						// client address, client port and session ID.
						StringBuffer sbSession = new StringBuffer("[");
						sbSession.append(request.getRemoteAddr());
						sbSession.append(":");
						sbSession.append(request.getRemotePort());
						sbSession.append("]");
						sbSession.append(session.getId());
					    // This literal SQL is only printed to the console, while the real insert
					    // binds the same seven values through pst.
					    StringBuffer sbSql = new StringBuffer("insert into user_runtime(SessionID,BeginTime,UserId,JspName,EndTime,TimeConsuming,UserName)");
					    sbSql.append(" values ('");sbSql.append(sbSession);
					    sbSql.append("','");sbSql.append(sBeginTime);
					    sbSql.append("','");sbSql.append(CurUser.UserID);
					    sbSql.append("','");sbSql.append(path);
					    sbSql.append("','");sbSql.append(sdfTemp.format(dEndTime));
					    sbSql.append("',");sbSql.append(dTimeConsuming);
					    sbSql.append(",'");sbSql.append(CurUser.UserName);
					    sbSql.append("')");
					    System.out.println("[SQL] ["+sbSql.toString()+"]");
					    // The insert is skipped when init could not prepare the statement.
					    synchronized (this) {
					    if (pst != null){
					    	pst.setString(1, sbSession.toString());
					    	pst.setString(2, sBeginTime);
					    	pst.setString(3, CurUser.UserID);
					    	pst.setString(4, path);
					    	pst.setString(5, sdfTemp.format(dEndTime));
					    	pst.setDouble(6, dTimeConsuming);
					    	pst.setString(7, CurUser.UserName);
					    	pst.executeUpdate();
					    }
					    }
					}
				}
			}
		    
		} catch (IOException e) {
			throw e;
		} catch (ServletException e) {
			throw e;
		} catch (RuntimeException e) {
			if (inChain) throw e;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(FilterConfig filterConfig) {
		try{
			// A failure here is only printed, leaving asc null, so getDBConnection then fails
			// inside its own try.
			asc = ASConfigure.getASConfigure(filterConfig.getServletContext());
		}catch(Exception e){
			e.printStackTrace();
		}
		this.filterConfig = filterConfig;
		// A missing value, or "true" or "yes" in any case, turns timing output on, and any other
		// value turns it off.
		String value = filterConfig.getInitParameter("DebugMode");
		if (value == null){
			debug = true;
		}else{
			if (value.equalsIgnoreCase("true")) debug = true;
			else if (value.equalsIgnoreCase("yes")) debug = true;
			else	debug = false;
		}
		// Uses the same parsing as DebugMode.
		value = filterConfig.getInitParameter("RunTimeDebugMode");
		if (value == null){
			runTimeDebug = true;
		}else{
			if (value.equalsIgnoreCase("true")) runTimeDebug = true;
			else if (value.equalsIgnoreCase("yes")) runTimeDebug = true;
			else	runTimeDebug = false;
		}
		// The returned connection is ignored because the method stores what it needs in Sqlca and
		// pst.
		if (runTimeDebug) getDBConnection();
	}
	
	/**
	 * Any failure is printed and null is returned, which leaves database logging off if pst was
	 * never prepared.
	 */
	private Connection getDBConnection()  {
		DataSource ds = null;
		try {
			// Sets the static Transaction.iChange from the DBChange setting, and Integer.valueOf
			// throws for a missing or non-numeric value, which ends setup here.
			Transaction.iChange = Integer.valueOf(asc.getConfigure("DBChange"));
			ds = ConnectionManager.getDataSource(asc.getConfigure("DataSource"));
			Sqlca = ConnectionManager.getTransaction(ds);			
			
			// Forces autocommit so each logged row is committed as soon as it is inserted.
			if(!Sqlca.conn.getAutoCommit())
				Sqlca.conn.setAutoCommit(true);
			// The column order matches parameter indexes 1 to 7 as bound in doFilter.
			String prepareSql = "insert into user_runtime(SessionID,BeginTime,UserId,JspName,EndTime,TimeConsuming,UserName) values (?,?,?,?,?,?,?)";
			pst = Sqlca.conn.prepareStatement(prepareSql);
			System.out.println("RunDebugFilter:getDBConnection(): successful!");
			return Sqlca.conn;
		} catch (Exception e) {
			System.out.println("RunDebugFilter:getDBConnection(): failed! "+e.getMessage());
		}
		return null;
	}

}
