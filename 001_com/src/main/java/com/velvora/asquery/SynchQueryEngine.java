/*
 * Submits a SQL export for a class and user through the shared export engine. It then records the
 * export in AWE_QUERY_USER with status "0", file name "<exportID>.xls", the engine path and the
 * query name as remark. QueryHelper later reads those rows to report finished exports.
 * synchQueryToFile returns the export id, or "" if the submission fails.
 */
package com.velvora.asquery;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.StringFunction;
import com.velvora.asquery.engine.ExportEngine;
import com.velvora.asquery.engine.IExportRequest;
import com.velvora.asquery.engine.impl.ExportSql;

public class SynchQueryEngine {

	private String userID;
	private String clazz;
	private String sql;
	private String queryID;
	private String queryName;
	private int threadCount = 0;
	
	public SynchQueryEngine() {
	}

	public SynchQueryEngine(String clazz, String querySQL,String userID) {
		super();
		this.setClazz(clazz);
		this.setUserID(userID);
		this.setSql(querySQL);
		this.setUserID(userID);
	}

	public  String synchQueryToFile()
	{
		String res="";
		try{
		ExportEngine engine = ExportEngine.getInstance();
		try{
			// A failure to set the thread count is logged at debug level, and the export still
			// goes ahead.
			engine.setThreadCount(threadCount);
		}catch(Exception e){
			ARE.getLog().debug("--------设置线程数量出错!----------");
		}
		
		IExportRequest er = new ExportSql(this.clazz,this.sql,this.userID);
		er = engine.export(er);
		String sExportID = er.getExportID();
		res = res + sExportID;
		int status = engine.queryStatus(er);
		String sShowMsg = "";
		// A waiting or exporting status is queried again by id, only for the log message.
		if (status == IExportRequest.STATUS_WAIT || status == IExportRequest.STATUS_EXPORTING){
			 status = engine.queryStatus(sExportID);
		     sShowMsg = "导出任务["+er.getExportID()+"]["+status+"]";
			ARE.getLog().info(sShowMsg);
		}
			// Status "0" makes the row visible to QueryHelper.queryResult, which selects rows with
			// status other than '1'.
			BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.awe.AWE_QUERY_USER");
			BizObject bo=bm.newObject();
			bo.setAttributeValue("userid", this.userID).setAttributeValue("queryid", sExportID).
			setAttributeValue("status", "0").setAttributeValue("path", engine.getEnginePath()).
			setAttributeValue("filename", sExportID+".xls").setAttributeValue("bak1", 
			StringFunction.getTodayNow()).setAttributeValue("remark", this.getQueryName());
			bm.saveObject(bo);
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
		
	}
	
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getQueryID() {
		return queryID;
	}

	public void setQueryID(String queryID) {
		this.queryID = queryID;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
}
