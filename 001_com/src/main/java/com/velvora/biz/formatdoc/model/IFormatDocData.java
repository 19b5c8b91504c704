package com.velvora.biz.formatdoc.model;

/**
 * A document's data object as FormatDocHelp fills it; a template's class gives its two readings.
 */
public interface IFormatDocData {
	void setConfig(FormatDocConfig config);

	void setRecordSerialNo(String recordSerialNo);

	void setRecordObjectType(String recordObjectType);

	void setRecordObjectNo(String recordObjectNo);

	void setDataSerialNo(String dataSerialNo);

	void setContentLength(int contentLength);

	void setRecordInputDate(String recordInputDate);

	void setRecordUpdateDate(String recordUpdateDate);

	void setRecordSaveDate(String recordSaveDate);

	void setDocID(String docID);

	void setDirID(String dirID);

	void setUserID(String userID);

	void setOrgID(String orgID);

	void setDirName(String dirName);

	void setGuarantyNo(String guarantyNo);

	void setTemplateFileName(String templateFileName);

	void setParentPackageName(String parentPackageName);

	void setMultiInputs();

	void setFieldTitleMap();

	boolean initObject();

	boolean saveObject();

	/** Reads the values the document shows from the business data. */
	boolean initObjectForRead();

	/** Sets the first values of what the user fills in. */
	boolean initObjectForEdit();
}
