/*
 * Holds one field's name, value, content, extra attribute and order in public fields that callers
 * read and write directly.
 */
package com.velvora.script;

public class AmarID {
	
	//字段名称
	public String Name;
	//字段属性
	public String Value;
	//字段内容
	public String Content;
	//其他属性
	public String Attribute;
	//顺序
	public int Order;
	
	/**
	 * 字段构造子
	 * 
	 */
	public AmarID(String sName,String sValue,String sContent,String sAttribute,int iOrder)
	{
		Name=sName;
		Value=sValue;
		Content=sContent;
		Attribute=sAttribute;
		Order=iOrder;
	}
}
