/*
 * Base for request-driven exports. init binds the servlet request and response, takes the
 * RuntimeContext from the session attribute "CurARC", records user and client details in
 * OperationContext, then parses and validates request parameters into private fields. A subclass's
 * export is meant to run only after init returns true, reading the parsed values through the
 * getters and writing to resp. Failures in parameter checking are reported both as a message
 * written to the response and in the log.
 */
package com.velvora.awe.export.ow.manager;

import com.velvora.are.ARE;
import com.velvora.are.lang.OperationContext;
import com.velvora.are.lang.StringX;
import com.velvora.are.sql.tools.DBKeyUtil;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.control.model.ParameterUtil;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.context.ASUser;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ExportManager{
	
	protected HttpServletRequest req;
	protected HttpServletResponse resp;

	/**
	 * These defaults hold until checkParams overwrites them; for example fileID stays "export" and
	 * totalCount stays 0 when the matching request data is absent.
	 */
	private boolean convertCode = false;
	private String argValues = "";
	private String fileID = "export";
	private String exportFileType = "html";
	private ASDataObject asDataObject;
	private int totalCount = 0;
	private String splitFieldName = "";

	
	public String getFileID() {
		return fileID;
	}
	protected String getSplitFieldName() {
		return splitFieldName;
	}
	public ASDataObject getAsDataObject() {
		return asDataObject;
	}
	protected String getExportFileType() {
		return exportFileType;
	}
	protected boolean isConvertCode() {
		return convertCode;
	}
	protected String getArgValues() {
		return argValues;
	}
	public int getTotalCount() {
		return totalCount;
	}
	
	protected RuntimeContext CurARC;
	
	protected ASUser CurUser;
	
	public boolean init(HttpServletRequest req, HttpServletResponse resp){
		this.req = req;
		this.resp = resp;
		
		CurARC = (RuntimeContext)req.getSession().getAttribute("CurARC");
		
		String userId = null;
		String userName = null;
		String orgId = null;
		String orgName = null;
		// The request locale is the default; a non-empty language on the session user overrides
		// it, and with no session context every user field passed below stays null.
		String loc = req.getLocale().toString();
		
		if (CurARC != null) {
			CurUser = CurARC.getUser();
			userId = CurARC.getUser().getUserID();
			userName = CurARC.getUser().getUserName();
			orgId = CurARC.getUser().getOrgID();
			orgName = CurARC.getUser().getOrgName();
			if (!StringX.isEmpty(CurARC.getUser().getLanguage())) {
				loc = CurARC.getUser().getLanguage();
			}
		}
		// Registers per-request operation info under a fresh serial number from DBKeyUtil with
		// prefix "RF".
		OperationContext.setContextInfo(DBKeyUtil.getSerialNo("RF"), userId, userName, loc, orgId, orgName,
				req.getLocalAddr(), ParameterUtil.getRemoteHost(req),req.getHeader("User-Agent"),
				req.getServletPath(), req.getQueryString());
		
		// Any failure in parameter checking, including a non-numeric TotalCount, becomes a false
		// return after a message is written to the response; if writing that message fails, the
		// exception is logged as well.
		try {
			checkParams();
		} catch (Exception e) {
			try {
				error("数据导出管理器初始化失败！");
			} catch (Exception e1) {
				ARE.getLog(this.getClass().getName()).error(e);
			}
			ARE.getLog(this.getClass().getName()).error("list导出参数检查出现错误："+ e.getMessage(), e);
			return false;
		}
		
		return true;
	}

	public abstract void export() throws ServletException, IOException;

	/**
	 * Normalizes FileType, ignoring case, to html, txt, xlsx or pdf, with excel, xls and xlsx all
	 * mapping to xlsx. Any other value, including a missing parameter, resets the type to html and
	 * throws.
	 */
	private void checkParams() throws Exception {
		this.exportFileType = req.getParameter("FileType");
		if ("html".equalsIgnoreCase(exportFileType)) {
			exportFileType = "html";
		} else if ("txt".equalsIgnoreCase(exportFileType)) {
			exportFileType = "txt";
		} else if ("excel".equalsIgnoreCase(exportFileType)
				|| "xls".equalsIgnoreCase(exportFileType)
				|| "xlsx".equalsIgnoreCase(exportFileType)) {
			exportFileType = "xlsx";
		} else if ("pdf".equalsIgnoreCase(exportFileType)) {
			exportFileType = "pdf";
		} else {
			String unsupportedType = exportFileType;
			exportFileType = "html";
			throw new Exception("导出类型[" + unsupportedType + "]不支持");
		}
		
		// SERIALIZED_ASD is required; the component looked up by OCID supplies the file ID, and
		// the serialized string is turned into the data object.
		if (req.getParameter("SERIALIZED_ASD") == null) {
			throw new Exception("缺少参数SERIALIZED_ASD");

		}
		
		if(req.getParameter("ArgValues") != null){
			argValues = req.getParameter("ArgValues");
		}

		try {
			Component comp = CurARC.getCompSession().lookUp(req.getParameter("OCID"));
			fileID = comp.getClientID();
			asDataObject = Component.getDataObject(req.getParameter("SERIALIZED_ASD"));

		} catch (Exception e1) {
			ARE.getLog(this.getClass().getName()).error(e1.getMessage(), e1);
			throw new Exception("无法获取序列化SERIALIZED_ASD信息:" + e1.getMessage());
		}
		// Only the exact value "1" enables code conversion.
		if (req.getParameter("ConvertCode") != null && "1".equals(req.getParameter("ConvertCode"))) {
			convertCode = true;
		} else {
			convertCode = false;
		}
		if(req.getParameter("TotalCount") != null){
			totalCount = Integer.parseInt(req.getParameter("TotalCount"));
		}
        
        if(req.getParameter("SplitFieldName") != null){
        	splitFieldName = req.getParameter("SplitFieldName");
		}

	}

	/**
	 * Writes the message as UTF-8 HTML into the response body, so the client receives the failure
	 * text in place of export output.
	 */
	protected void error(String info) throws IOException {
		resp.setContentType("text/html;charset=UTF-8");
		resp.getWriter().write(info);
	}

}
