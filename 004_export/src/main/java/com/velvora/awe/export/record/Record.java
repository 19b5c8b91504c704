/*
 * Holds one export record (who exported, when, why and what) and saves it through the JBO
 * business-object layer to AWE_RECORD_INFO. Callers set the fields, then call update. update looks
 * up the row by the current serial number, builds a new object when none is found, and fills in a
 * default time. It then saves and keeps the saved object's serial number, so a later update on the
 * same instance targets that row.
 */
package com.velvora.awe.export.record;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 导出记录信息类*/
public class Record implements Serializable{
	private static final long serialVersionUID = 1L;
	private String serialNo;
	private String recordUser;
	private Date recordDate;
	private String recordReason;
	private String recordContent;

	/** 返回记录编号*/
	public String getSerialNo() {
		return serialNo;
	}
	/** 返回导出人*/
	public String getRecordUser() {
		return recordUser;
	}
	/** 设置导出人*/
	public void setRecordUser(String recordUser) {
		this.recordUser = recordUser;
	}
	/** 返回导出时间*/
	public Date getRecordDate() 
	{
		return recordDate;
	}
	/** 设置导出时间*/
	public void setRecordDate(Date recordDate) 
	{
		this.recordDate = recordDate;
	}
	/** 返回导出原因*/
	public String getRecordReason() {
		return recordReason;
	}
	/** 设置导出原因*/
	public void setRecordReason(String recordReason) {
		this.recordReason = recordReason;
	}
	/** 返回导出内容描述*/
	public String getRecordContent() {
		return recordContent;
	}
	/** 设置导出内容描述*/
	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}
	/** 将信息保存至表中，并返回记录编号*/
	public String update(String sPrefix) throws JBOException 
	{
		BizObjectManager om = JBOFactory.getBizObjectManager("jbo.awe.AWE_RECORD_INFO");
		BizObject bo = om.getObject(om.getKey().setAttributeValue("SerialNo", serialNo));
		// A null lookup result means no stored row has this serial number, so a new object is
		// built instead.
		if(bo == null )bo =om.newObject();
		
		bo.setAttributeValue("RecordUser", recordUser);
		// A missing date becomes the current time and stays in the field, so getRecordDate returns
		// it afterwards.
		if(recordDate == null)recordDate = new Date();
		bo.setAttributeValue("RecordTime", formatDateTimeSecond(recordDate));
		bo.setAttributeValue("RecordReason", recordReason);
		bo.setAttributeValue("RecordContent", recordContent); 
		
		om.saveObject(bo);
		serialNo = bo.getAttribute("SerialNo").getString();
		return serialNo;
	}
	/**格式化yyyy/MM/dd HH:mm:ss*/
	private synchronized static String formatDateTimeSecond(Date date){
		// A fresh SimpleDateFormat is built on every call, since its instances are not thread-safe
		// to share.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
		simpleDateFormat.applyPattern("yyyy/MM/dd HH:mm:ss");
		return simpleDateFormat.format(date);
	}
}
