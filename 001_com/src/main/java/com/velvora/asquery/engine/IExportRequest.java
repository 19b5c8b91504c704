package com.velvora.asquery.engine;

import java.io.Serializable;
import java.util.Date;

/**
 * Status is read back by deserializing a saved file as an IExportRequest, so implementations must
 * be Serializable.
 */
public interface IExportRequest extends Serializable{
	
	/*错误状态*/
	public static final int STATUS_NOT_EXISTS = -1;
	
	/*空白状态*/
	public static final int STATUS_EMPTY = -2;
	
	/*排队中状态*/
	public static final int STATUS_WAIT = 0;
	
	/*导出中状态*/
	public static final int STATUS_EXPORTING = 2;
	
	/*完成*/
	public static final int STATUS_FINSIH = 8;
	
	/**
	 * 设置请求指令
	 * 
	 * @param Name 请求指令内容
	 */
	public void setName(String Name);
	
	/**
	 * 取得请求命令的内容
	 * 
	 * @return String
	 */
	public String getName();
	
	/*
	 * 设置导出状态
	 */
	public void setStatus(int status);
	
	/*
	 * 取得导出状态
	 */
	public int getStatus();
	
	/**
	 * 取得当前导出的唯一标识
	 * 
	 * ExportID用于查询导出状态。
	 * @return String
	 */
	public String getExportID();
	
	/**
	 * 取得导出的文件路径
	 * @return String
	 */
	public String getExportFile();
	
	/**
	 * 取得导出开始时间
	 * @return Date
	 */
	public Date getBeginTime();
	
	/**
	 * 将内容导到指定文件上
	 */
	abstract public void export();
}
