/*
 * Holds one event binding of a data object column as a plain bean filled through setters. Getters
 * exist only for the column, event, script and event parameters; the key and audit fields are
 * written through setters and have no getters here.
 */
package com.velvora.awe.dw.datamodel;

/** One DATAOBJECT_EVENT row: a script bound to an HTML event of a data object column. */
public class ColEventModel {

	/**
	 * The data object number of the row; it is set here but has no getter.
	 */
	private String doNo;
	private String colName;
	private String event; // event name, e.g. onchange
	private String script; // function called on the event
	private String eventParams;
	private String isInuse;
	private String inputUser;
	/**
	 * The audit times are kept as strings, exactly as set.
	 */
	private String inputTime;
	private String updateUser;
	private String updateTime;

	public void setDoNo(String doNo) {
		this.doNo = doNo;
	}
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	public String getEventParams() {
		return eventParams;
	}
	public void setEventParams(String eventParams) {
		this.eventParams = eventParams;
	}
	public void setIsInuse(String isInuse) {
		this.isInuse = isInuse;
	}
	public void setInputUser(String inputUser) {
		this.inputUser = inputUser;
	}
	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
