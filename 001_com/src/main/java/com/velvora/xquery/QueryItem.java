/*
 * Holds one query field: its name, value, data type, usage, operator, content and SQL order. The
 * fields are public and can also be read through the getters.
 */
package com.velvora.xquery;

public class QueryItem {
	public String Name;		// 字段名称
	public String Value;	// 字段值
	public String Type;		// 字段数据类型
	public String Usage;	// 字段用途
	public String Operator;	// 操作符
	public String Content;	// 查询字段内容
	public int Order = 0;	// SQL 排序
	
	/**
	 * Leaves every other field null and Order at 0.
	 */
	public QueryItem(String sName){
		Name = sName;
	}
	
	public QueryItem(String sName,String sValue,String sType,String sUsage,String sOperator,String sContent,int iO){
		Name = sName;
		Value = sValue;
		Type = sType;
		Usage = sUsage;
		Operator = sOperator;
		Content = sContent;
		Order = iO;
	}

	public String getName() {
		return Name;
	}

	public void setName(String sName) {
		Name = sName;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String sValue) {
		Value = sValue;
	}

	public String getType() {
		return Type;
	}

	public String getOperator() {
		return Operator;
	}

	public String getContent() {
		return Content;
	}
}
