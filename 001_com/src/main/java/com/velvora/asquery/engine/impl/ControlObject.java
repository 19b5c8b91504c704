/*
 * Takes a snapshot of another export request's name, ID, status and file path in the constructor,
 * after which it no longer depends on that request. Its export() does nothing, and its begin time
 * is this object's own creation time rather than the source's.
 */
package com.velvora.asquery.engine.impl;

import com.velvora.asquery.engine.IExportRequest;

public class ControlObject implements IExportRequest{
	private static final long serialVersionUID = 1L;
	
	private String queryID = "";
	private int status = -1 ;
	private String name = "文件导出";
	private java.util.Date beginTime = new java.util.Date();
	private String sExportFile = "";

	public ControlObject(IExportRequest er){
		setName(er.getName());
		queryID = er.getExportID() ;
		setStatus( er.getStatus() );
		// When the source is an AbstractExport, this call also creates the download directory if
		// it is missing.
		sExportFile = er.getExportFile();
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void export() {

	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return this.status;
	}
	
	public String getExportID() {
		return queryID;
	}
	public java.util.Date getBeginTime() {
		return beginTime;
	}
	public String getExportFile(){
		return sExportFile ;
	}	
}
