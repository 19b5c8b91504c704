/*
 * Defines the contract for template document tools: creating, checking, refreshing and deleting a
 * document for an object type and number, and exporting it as a generated document, a PDF or an
 * offline package with its file paths. FormatToolManager instantiates implementations and calls
 * setExcludeDirIds on each one before returning it. As a result, every tool it hands out has its
 * exclusion list set before any other method is called.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.jbo.JBOException;
import com.velvora.context.ASUser;

public interface IFormatTool {

	/**
	 * @Description 设置要排除的目录列表
	 * @param sExcludeDirIds ','分割的目录列表
	 */
	public void setExcludeDirIds(String sExcludeDirIds);
	
	public boolean newDocument(ASUser oUser,
			String sObjectType,
			String sObjectNo,
			String sDocId) throws JBOException;
	
	public boolean refreshDocument(ASUser oUser,
			String sDocId,
			String sAccountMonth,
			String userId);
	
	public boolean refreshDocumentData(
			String sSaveDocId,
			String sAccountMonth,
			String sDocFlag,
			FormatDocConfig oConfig);
	
	public boolean existDocument(ASUser oUser,
			String sObjectType,
			String sObjectNo,
			String sDocId) throws JBOException;
	
	public String getFirstNodeID(ASUser oUser,
			String sObjectType,
			String sObjectNo,
			String sDocId) throws JBOException;
	
	public void deleteDocument();
	
	
	public String genPdf(FormatDocConfig oConfig,String sDocId,String sObjectType,String sObjectNo) throws Exception;

	public String genDocument(FormatDocConfig oConfig,
			String sDocId,
			com.velvora.context.ASUser CurUser,
			String sObjectType,
			String sObjectNo,
			String sResult) throws JBOException;
	
	public String exportOfflineDocument(FormatDocConfig oConfig,
			String sDocId,
			com.velvora.context.ASUser CurUser,
			String sObjectType,
			String sObjectNo,
			String sResult) throws JBOException;
			
	public String getFullFileName(String sDocId,String sObjectType,String sObjectNo) throws JBOException;
	
	public String getOfflineFilePath(String sExportSign,String sObjectType,String sObjectNo) throws JBOException;
}
