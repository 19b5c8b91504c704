/*
 * Holds extra data for a BusinessProcess call (a row list, selected row indexes and a custom map)
 * and turns it into a string and back through ObjectConverts.
 */
package com.velvora.awe.dw.handler;

import com.velvora.awe.util.ObjectConverts;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

/**
 * BusinessProcessData 额外的业务数据（除DW所绑定的数据）。
 * 在BusinessProcess业务处理程序中，可以定制各种业务要处理的额外数据（除DW所绑定的数据）。
 * 
 */
public class BusinessProcessData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 行列表数据*/
	public List listData;

	/** 选择的行 */
	public int[] SelectedRows;

	/** 自定义map数据 */
	public Hashtable mapData;
	
	/**
	 * 转换object值为字符串
	 * 
	 * @return 转化的字符串 
	 */	 
	public String toString(){
		// Stays empty when conversion throws, so callers get "" rather than an exception.
		String result = "";
		try {
			result = ObjectConverts.getString(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据字符串获得Object值
	 * 
	 * @param data 转化字符串
	 */
	public static BusinessProcessData getObject(String data) {
		// Stays null when the string cannot be converted or cast, so callers must check for null.
		BusinessProcessData obj = null;
		try {
			obj = (BusinessProcessData) ObjectConverts.getObject(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
}
