/*
 * Holds one record's user, time, reason and content, and writes it to the AWE_RECORD_INFO business
 * object through JBO. update looks the row up by serialNo, creates a new object when none is
 * found, copies the fields onto it and saves it. It then keeps the saved SerialNo, so a later
 * update on the same instance targets that row.
 */
package com.velvora.awe.common.record;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Record implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * SimpleDateFormat keeps mutable state, so this shared instance is only used inside
	 * synchronized (FORMAT).
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Has no setter; it is filled only by update, from the saved object.
	 */
	private String serialNo;
	private String recordUser;
	private Date recordDate;
	private String recordReason;
	private String recordContent;
	
	public String getSerialNo() {
		return serialNo;
	}
	
	public String getRecordUser() {
		return recordUser;
	}

	public void setRecordUser(String recordUser) {
		this.recordUser = recordUser;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public String getRecordReason() {
		return recordReason;
	}

	public void setRecordReason(String recordReason) {
		this.recordReason = recordReason;
	}

	public String getRecordContent() {
		return recordContent;
	}
	
	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}

	public String update(String sPrefix) throws JBOException {
		BizObjectManager oManager = JBOFactory.getBizObjectManager("jbo.awe.AWE_RECORD_INFO");
		BizObject record = oManager.getObject(oManager.getKey().setAttributeValue("SerialNo", serialNo));
		if(record == null) record = oManager.newObject();
		record.setAttributeValue("RecordUser", recordUser);
		// A missing date is set to the current time and kept in the field, so repeated updates on
		// this instance write the same timestamp.
		if(recordDate == null) recordDate = new Date();
		String sRecordTime;
		synchronized (FORMAT) {
			sRecordTime = FORMAT.format(recordDate);
		}
		record.setAttributeValue("RecordTime", sRecordTime);
		record.setAttributeValue("RecordReason", recordReason);
		record.setAttributeValue("RecordContent", recordContent);
		oManager.saveObject(record);
		
		// The assignment stores the key read from the saved object back into serialNo before
		// returning it.
		return (serialNo = record.getAttribute("SerialNo").getString());
	}
}
