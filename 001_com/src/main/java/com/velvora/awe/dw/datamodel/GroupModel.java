/*
 * Holds one grouping scheme's fields: values go in through setters and come back unchanged, except
 * the dock name, which is looked up through LanguageManager on every read. colCount is an int, so
 * it reads as 0 until it is set.
 */
package com.velvora.awe.dw.datamodel;

import com.velvora.awe.res.LanguageManager;

/**
 * OW_GROUP-分组方案表
 */
public class GroupModel {
	
	private String doNo;
	private String dockId;
	private String dockName;
	private String inputUser;
	private String inputTime;
	private String updateUser;
	private String updateTime;
	private String inputOrg;
	private String sortNo;
	private String groupHead;
	private String groupFoot;
	private String groupBody;
	private int colCount;
	private String styleId;
	private String isExpand;	
	private String groupBody1;
	private String groupBody2;
	/**
	 * Read only by getDockName; it has no getter and stays null until setLanguage is called.
	 */
	private String language;
	
	public String getDoNo() {
		return doNo;
	}
	public void setDoNo(String doNo) {
		this.doNo = doNo;
	}
	public String getDockId() {
		return dockId;
	}
	public void setDockId(String dockId) {
		this.dockId = dockId;
	}
	/**
	 * Passes language, doNo and the stored dockName to LanguageManager.getOWGroupLanguage on each
	 * call and returns that result. Because the lookup happens at read time, setting language or
	 * doNo after the name still changes later reads, while setDockName only stores the raw value.
	 */
	public String getDockName() {
		return LanguageManager.getOWGroupLanguage(language, doNo, dockName);
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setDockName(String dockName) {
		this.dockName = dockName;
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
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getInputOrg() {
		return inputOrg;
	}
	public void setInputOrg(String inputOrg) {
		this.inputOrg = inputOrg;
	}
	public String getSortNo() {
		return sortNo;
	}
	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}
	public String getGroupHead() {
		return groupHead;
	}
	public void setGroupHead(String groupHead) {
		this.groupHead = groupHead;
	}
	public String getGroupFoot() {
		return groupFoot;
	}
	public void setGroupFoot(String groupFoot) {
		this.groupFoot = groupFoot;
	}
	public String getGroupBody() {
		return groupBody;
	}
	public void setGroupBody(String groupBody) {
		this.groupBody = groupBody;
	}
	public int getColCount() {
		return colCount;
	}
	public void setColCount(int colCount) {
		this.colCount = colCount;
	}
	public String getStyleId() {
		return styleId;
	}
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
	public String getIsExpand() {
		return isExpand;
	}
	public void setIsExpand(String isExpand) {
		this.isExpand = isExpand;
	}
	public String getGroupBody1() {
		return groupBody1;
	}
	public void setGroupBody1(String groupBody1) {
		this.groupBody1 = groupBody1;
	}
	public String getGroupBody2() {
		return groupBody2;
	}
	public void setGroupBody2(String groupBody2) {
		this.groupBody2 = groupBody2;
	}
}
