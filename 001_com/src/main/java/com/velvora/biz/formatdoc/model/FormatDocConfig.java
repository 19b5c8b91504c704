/*
 * Holds the web paths and the report work folder taken from a servlet request and the application
 * configuration. The request constructor fills every field and creates the work folder if it is
 * absent; the four-argument constructor sets the paths directly and leaves the save mode at its
 * default.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.ARE;
import com.velvora.awe.Configure;

import java.io.File;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * 格式化报告相关配置项及参数
 * 
 */
public class FormatDocConfig implements Serializable  {
	private static final long serialVersionUID = 1L;

	private String webRootPath;
	private String httpRootPath;
	private String physicalRootPath;
	/**
	 * Default work folder, kept whenever no WorkDocSavePath setting is returned.
	 */
	private String workDocSavePath="/als7/workdoc";		
	
	// 格式化报告数据的保存方式:disk(磁盘)|table(数据库表)
	private String saveMode="Table";
	public String getSaveMode() {
		return saveMode;
	}
	public String getWebRootPath() {
		return webRootPath;
	}
	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}
	public String getHttpRootPath() {
		return httpRootPath;
	}
	public void setHttpRootPath(String httpRootPath) {
		this.httpRootPath = httpRootPath;
	}
	public String getPhysicalRootPath() {
		return physicalRootPath;
	}
	public void setPhysicalRootPath(String physicalRootPath) {
		this.physicalRootPath = physicalRootPath;
	}
	public String getWorkDocSavePath() {
		return workDocSavePath;
	}
	public void setWorkDocSavePath(String workDocSavePath) {
		this.workDocSavePath = workDocSavePath;
	}
	
	/**
	 * Reads the paths from the current request, then overrides the folder and save mode from
	 * configuration.
	 */
	public FormatDocConfig(HttpServletRequest request){
		this.webRootPath = request.getContextPath();
		this.httpRootPath = request.getScheme() + "://"  + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
		this.physicalRootPath = request.getRealPath("/");
		Configure curConfig=Configure.getInstance(request.getSession().getServletContext());

		try{
			String configuredPath = curConfig.getConfigure("WorkDocSavePath");
			if (configuredPath != null) {
				this.workDocSavePath = configuredPath;
			}
			// Stored as returned, even null; FormatDocData chooses disk storage only for a
			// case-insensitive "disk", so anything else means table storage.
			this.saveMode=curConfig.getConfigure("WorkDocSaveMode");

			File fileSS = new File(workDocSavePath);
	        if( !fileSS.exists()  )  {
	 		   fileSS.mkdirs();
	 	   }

		}catch(Exception e){
			ARE.getLog().warn("curConfig.getConfigure(\"WorkDocSavePath\")无法获得格式化报告保存路径，将使用默认的/als7/workdoc");
			// Creates whichever path is current when the failure occurs, which is the default
			// unless the configured path was already assigned.
			new File(workDocSavePath).mkdirs();
		}
	}
	
	public FormatDocConfig(String webRootPath,String httpRootPath,String physicalRootPath,String workDocSavePath){
		this.webRootPath = webRootPath;
		this.httpRootPath = httpRootPath;
		this.physicalRootPath = physicalRootPath;
		this.workDocSavePath = workDocSavePath;
	}
}
