/*
 * Base for export requests that fixes an export ID, a start time, a status of -1 and a default
 * name when the object is created, leaving export() to subclasses. getExportFile builds the target
 * path from the SynchQueryFilePath setting and falls back to /tmp/DownLoad when that setting is
 * empty or cannot be read. It also makes sure the directory exists.
 */
package com.velvora.asquery.engine.impl;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.asquery.engine.IExportRequest;
import com.velvora.awe.Configure;
import com.velvora.awe.util.DBKeyHelp;

import java.io.File;

public abstract class AbstractExport implements IExportRequest{
	private static final long serialVersionUID = 1L;

	/**
	 * Serial number drawn once per instance; it serves both as the export ID and as the stem of
	 * the file name.
	 */
	private String queryID = DBKeyHelp.getSerialNo("Q");
	private int status = -1 ;
	private String name = "文件导出";
	private java.util.Date beginTime = new java.util.Date();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
		/*
		 * 获取下载文件的位置
		 */
		String sDWDownloadPath = null;
		try{
			sDWDownloadPath = Configure.getInstance().getConfigure("SynchQueryFilePath");
			if (StringX.isEmpty(sDWDownloadPath)){
				sDWDownloadPath = "/tmp/DownLoad";
			}
		}catch (Exception e) {
			ARE.getLog().debug("-------获取异步导出文件路径错误！--------",e);
			sDWDownloadPath = "/tmp/DownLoad";
		}
		File dFile =new File(sDWDownloadPath);
		// This runs on every call, so each lookup of the file path may create the directory.
		if(!dFile.exists()){
			dFile.mkdirs();
		}
		return (sDWDownloadPath + "/" + getExportID()+".xls");  //取得生成统计文件全路径,Excel
	}
}
