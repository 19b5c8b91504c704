/*
 * Holds one column definition of a data object: its table and column names, type, default, header,
 * edit source, display and filter settings, and audit fields. Nearly every value is a string that
 * is stored and returned without conversion, including flag-like fields such as isInuse or
 * colVisible; colSpan is the only numeric field. The header is the only property read in two ways,
 * raw or through LanguageManager, and localized header texts can be merged in as a map.
 */
package com.velvora.awe.dw.datamodel;

import com.velvora.awe.res.LanguageManager;

import java.util.HashMap;

/**
 * OW_LIBRARY-数据对象与数据库表字段对应关系表
 */
public class LibraryModel {
	
	/**
	 * Besides being returned by getDoNo, this value is part of the lookup in getColHeader(String).
	 */
	private String doNo;
	private String colIndex;
	private String sortNo;
	private String isInuse;
	/**
	 * colTableName, colActualName and colName are independent strings; nothing here derives one
	 * from another.
	 */
	private String colTableName;
	private String colActualName;
	private String colName;
	private String colType;
	private String colDefaultValue;
	private String colHeader;
	/**
	 * Created with the object and never replaced, so it is never null; setColHeaderLang adds to it
	 * rather than swapping it out.
	 */
	private HashMap<String,String> colHeaderLang = new HashMap<String,String>();
	private String colUnit;
	private String colColumnType;
	private String colEditsTyle;
	private String colCheckFormat;
	private String colAlign;
	private String colEditSourceType;
	private String colEditSource;
	private String colHtmlStyle;
	private String colLimit;
	private String colVisible;
	private String colReadonly;
	private String colRequired;
	private String colSortable;
	private String isFilter;
	/**
	 * A primitive int, so it reads as 0 until setColSpan is called, while the string fields read
	 * as null.
	 */
	private int colSpan;
	private String isAutoComplete;
	private String groupId;
	private String colFilterrefId;
	private String inputUser;
	private String inputTime;
	private String updateUser;
	private String updateTime;
	private String isAudit;
	private String colFilterAttrs;  //表头过滤框的属性
	private String colTips;			//表头提示text
	private String colInnerBtEvent;//存放colInnerButton事件属性 onclick，ondbclick，onmouseover，onmouseout，onfocus，onblur，
	private String ColFilterOptions;//表头过滤属性fixedoptions
	private String isUpdate;
	private String autoCompleteFun;

	/**
	 * Copies every entry of the given map into the existing one, so repeated calls accumulate and
	 * a key already present takes the newest value. The caller's map itself is not kept, so later
	 * changes to it have no effect here, and a null argument makes putAll throw.
	 */
	public void setColHeaderLang(HashMap<String,String> colHeaderLang){
		this.colHeaderLang.putAll(colHeaderLang);
	}

	public String getColInnerBtEvent() {
		return colInnerBtEvent;
	}
				
	public String getColFilterOptions() {
		return ColFilterOptions;
	}


	public void setColInnerBtEvent(String colInnerBtEvent) {
		this.colInnerBtEvent = colInnerBtEvent;
	}


	/**
	 * The field is spelled ColFilterOptions while the parameter is colFilterOptions, so the bare
	 * assignment writes the field without needing this.
	 */
	public void setColFilterOptions(String colFilterOptions) {
		ColFilterOptions = colFilterOptions;
	}


	
	public String getColTips() {
		return colTips;
	}



	public void setColTips(String colTips) {
		this.colTips = colTips;
	}



	public String getColFilterAttrs() {
		return colFilterAttrs;
	}


	public void setColFilterAttrs(String colFilterAttrs) {
		this.colFilterAttrs = colFilterAttrs;
	}


	public String getUpdateTime() {
		return updateTime;
	}


	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}


	public String getIsAudit() {
		return isAudit;
	}


	public void setIsAudit(String isaudit) {
		this.isAudit = isaudit;
	}


	public String getDoNo() {
		return doNo;
	}
	public void setDoNo(String doNo) {
		this.doNo = doNo;
	}
	public String getColIndex() {
		return colIndex;
	}
	public void setColIndex(String colIndex) {
		this.colIndex = colIndex;
	}
	public String getSortNo() {
		return sortNo;
	}
	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}
	public String getIsInuse() {
		return isInuse;
	}
	public void setIsInuse(String isInuse) {
		this.isInuse = isInuse;
	}
	public String getColTableName() {
		return colTableName;
	}
	public void setColTableName(String colTableName) {
		this.colTableName = colTableName;
	}
	public String getColActualName() {
		return colActualName;
	}
	public void setColActualName(String colActualName) {
		this.colActualName = colActualName;
	}
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public String getColType() {
		return colType;
	}
	public void setColType(String colType) {
		this.colType = colType;
	}
	public String getColDefaultValue() {
		return colDefaultValue;
	}
	public void setColDefaultValue(String colDefaultValue) {
		this.colDefaultValue = colDefaultValue;
	}
	/**
	 * Passes language, this object's doNo and the raw header to LanguageManager.getOWLanguage and
	 * returns its result. colHeaderLang is not consulted here, so texts merged through
	 * setColHeaderLang do not affect this value.
	 */
	public String getColHeader(String language) {
		return LanguageManager.getOWLanguage(language, this.getDoNo(), colHeader);
	}
	/**
	 * Returns the stored header with no language lookup.
	 */
	public String getColHeader() {
		return colHeader;
	}
	public void setColHeader(String colHeader) {
		this.colHeader = colHeader;
	}
	public String getColUnit() {
		return colUnit;
	}
	public void setColUnit(String colUnit) {
		this.colUnit = colUnit;
	}
	public String getColColumnType() {
		return colColumnType;
	}
	public void setColColumnType(String colColumnType) {
		this.colColumnType = colColumnType;
	}
	public String getColEditsTyle() {
		return colEditsTyle;
	}
	public void setColEditsTyle(String colEditsTyle) {
		this.colEditsTyle = colEditsTyle;
	}
	public String getColCheckFormat() {
		return colCheckFormat;
	}
	public void setColCheckFormat(String colCheckFormat) {
		this.colCheckFormat = colCheckFormat;
	}
	public String getColAlign() {
		return colAlign;
	}
	public void setColAlign(String colAlign) {
		this.colAlign = colAlign;
	}
	public String getColEditSourceType() {
		return colEditSourceType;
	}
	public void setColEditSourceType(String colEditSourceType) {
		this.colEditSourceType = colEditSourceType;
	}
	public String getColEditSource() {
		return colEditSource;
	}
	public void setColEditSource(String colEditSource) {
		this.colEditSource = colEditSource;
	}
	public String getColHtmlStyle() {
		return colHtmlStyle;
	}
	public void setColHtmlStyle(String colHtmlStyle) {
		this.colHtmlStyle = colHtmlStyle;
	}
	public String getColLimit() {
		return colLimit;
	}
	public void setColLimit(String colLimit) {
		this.colLimit = colLimit;
	}
	public String getColVisible() {
		return colVisible;
	}
	public void setColVisible(String colVisible) {
		this.colVisible = colVisible;
	}
	public String getColReadonly() {
		return colReadonly;
	}
	public void setColReadonly(String colReadonly) {
		this.colReadonly = colReadonly;
	}
	public String getColRequired() {
		return colRequired;
	}
	public void setColRequired(String colRequired) {
		this.colRequired = colRequired;
	}
	public String getColSortable() {
		return colSortable;
	}
	public void setColSortable(String colSortable) {
		this.colSortable = colSortable;
	}
	public String getIsFilter() {
		return isFilter;
	}
	public void setIsFilter(String isFilter) {
		this.isFilter = isFilter;
	}
	public int getColSpan() {
		return colSpan;
	}
	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
	public String getIsAutoComplete() {
		return isAutoComplete;
	}
	public void setIsAutoComplete(String isAutoComplete) {
		this.isAutoComplete = isAutoComplete;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getColFilterrefId() {
		return colFilterrefId;
	}
	public void setColFilterrefId(String colFilterrefId) {
		this.colFilterrefId = colFilterrefId;
	}
	public String getInputUser() {
		return inputUser;
	}
	public void setInputUser(String inputUser) {
		this.inputUser = inputUser;
	}
	public String getInputTime() {
		return inputTime;
	}
	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}
	public String getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
	public void setAutoCompleteFun(String autoCompleteFun) {
		this.autoCompleteFun = autoCompleteFun;
	}
}
