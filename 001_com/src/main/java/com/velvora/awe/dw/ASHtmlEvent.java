/*
 * Serializable bean tying one event description to a column, storing the column name, event type,
 * function and parameters as strings with public getters and setters and no validation.
 */
package com.velvora.awe.dw;

import java.io.Serializable;

/**
 * <p>Title: ASHtmlEvent.java</p>
 * <p>Description: 列事件类</p>
 */
public class ASHtmlEvent implements Serializable{
	/**
	 * A fixed serial version keeps previously serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String colName;
	private String eventType;
	private String eventFunction;
	private String eventParams;
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getEventFunction() {
		return eventFunction;
	}
	public void setEventFunction(String eventFunction) {
		this.eventFunction = eventFunction;
	}
	public String getEventParams() {
		return eventParams;
	}
	public void setEventParams(String eventParams) {
		this.eventParams = eventParams;
	}
	
	
}
