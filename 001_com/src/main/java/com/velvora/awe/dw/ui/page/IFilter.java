/*
 * Declares grouping of data: run does the work, getGroupdatas returns the grouped data as a
 * Hashtable, and getGroupInfo returns group info as a string table.
 */
package com.velvora.awe.dw.ui.page;

import java.util.Hashtable;

/**
 * 按组对数据进行分类
 */
public interface IFilter
{
	/** 群组信息字段数量 */
	public final static int FIELD_COUNT = 11;
	public void run() throws Exception;

	/**
	 * 取得各分组中的数据，群组本身已排序
	 */
	public Hashtable getGroupdatas() throws Exception;

	/**
	 * 取得群组信息
	 */
	public String[][] getGroupInfo() throws Exception;

}
