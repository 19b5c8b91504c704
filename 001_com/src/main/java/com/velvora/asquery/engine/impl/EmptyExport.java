/*
 * Placeholder request that reports STATUS_EMPTY, empty strings for name, ID and file, and a null
 * begin time; its setters and export() change nothing.
 */
package com.velvora.asquery.engine.impl;

import com.velvora.asquery.engine.IExportRequest;

public class EmptyExport implements IExportRequest {
	private static final long serialVersionUID = 1L;

	public String getName() {
		return "";
	}
	public void setName(String name) {
		
	}

	public void export() {
		
	}
	public void setStatus(int status) {
	}
	public int getStatus() {
		return IExportRequest.STATUS_EMPTY ;
	}
	
	public String getExportID() {
		return "";
	}
	public java.util.Date getBeginTime() {
		return null;
	}
	public String getExportFile(){
		return "" ;
	}	
}
