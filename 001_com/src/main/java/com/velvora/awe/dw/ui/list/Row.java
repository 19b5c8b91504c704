/*
 * Holds one edited list row, with its index and its column name/value pairs, and looks up values
 * by column name ignoring case.
 */
package com.velvora.awe.dw.ui.list;

public class Row {
	/**
	 * 当前行号
	 */
	protected int index; 
	/**
	 * 当前行所包含字段的信息
	 */
	protected Col[] cols;
	/**
	 * 获取当前行号
	 * @return
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * 获取当前行所包含的字段列表信息
	 * @return
	 */
	public Col[] getCols() {
		return cols;
	}
	
	/**
	 * 根据字段的名称返回该字段的值
	 * @param name
	 * @return
	 */
	public String getColValueByColName(String name)
	{
		// Returns null both when the row has no columns and when no name matches; the first match
		// wins.
		if(cols == null)
			return null;
		for(int i=0;i<cols.length;i++)
		{
			if(cols[i].name.equalsIgnoreCase(name))
				return cols[i].value;
		}
		return null;
	}	
}
