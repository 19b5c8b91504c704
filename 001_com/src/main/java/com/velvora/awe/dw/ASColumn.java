/*
 * Describes one column of a data window as a fixed table of name/value attribute pairs that
 * callers read and write by attribute name. The constructors set the column identifier COLNAME and
 * optionally its JBO column and class names. getAttribute and setAttribute hand the table to
 * StringFunction, and getItemName returns COLNAME.
 */
package com.velvora.awe.dw;

import com.velvora.are.util.StringFunction;

import java.io.Serializable;

public class ASColumn implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Each row is a name and its initial value; COLVISIBLE starts as "1", and COLREADONLY,
	 * COLREQUIRED, COLSORTABLE and ISFILTER start as "0". The array is created per instance, so
	 * changing one column never touches another.
	 */
	private String[][] Attributes ={		
		{"DONO",""},			//数据对象编号
		{"COLINDEX",""},		//列顺序
        {"SORTNO",""},          //排列顺序
        {"ISINUSE", ""},        //是否使用
        {"COLTABLENAME", ""},   //表名
        {"COLACTUALNAME", ""},  //字段名
		{"COLNAME",""},			//列标识名
		{"COLTYPE",""},         //字段类型
		{"COLDEFAULTVALUE",""},	//缺省值
		{"COLHEADER",""},		//列名显示名称
		{"COLUNIT",""},			//列单位
		{"COLCOLUMNTYPE",""},	//列类型
		{"COLEDITSTYLE",""},	//编辑类型
		{"COLCHECKFORMAT",""},	//检查格式
		{"COLALIGN",""}, 		//排列方向
		{"COLEDITSOURCETYPE",""},//数据源类型
		{"COLEDITSOURCE",""},	//数据源内容
		{"COLHTMLSTYLE",""},	//自定义格式
		{"COLLIMIT",""},		//选择存储编号
		{"COLVISIBLE","1"},		//是否可见
		{"COLREADONLY","0"},	//是否只读
		{"COLREQUIRED","0"},	//是否必输
		{"COLSORTABLE","0"},	//是否排序
		{"ISFILTER","0"},		//是否查询项		
		{"COLSPAN",""},			//是否横跨空格	
		{"ISAUTOCOMPLETE",""},	//是否自动补齐空字符串
		{"GROUPID",""},			//栏目编号
		{"COLFILTERREFID",""},	//过滤项参考下拉框ID
		{"COLFILTERATTRS",""},	//过滤项参考下拉框属性
        {"ISAUDIT",""},         //是否审批
        {"COLTIPS",""},			//列说明文字
        {"COLINNERBTEVENT",""}, //条件属性定制
        {"COLFILTEROPTIONS",""}	//配置折叠属性条件框
	};
	
	public ASColumn(String sName) {
		setAttribute("COLNAME",sName);
	}
	
	public ASColumn(String sName, String sJBOColName, String sJBOClassName) {
		setAttribute("COLNAME",sName);
		setAttribute("COLACTUALNAME",sJBOColName);
		setAttribute("COLTABLENAME",sJBOClassName);
	}
	
	public boolean setAttribute(String sAttributeName,String sAttributeValue){
		return StringFunction.setAttribute(Attributes,sAttributeName,sAttributeValue);
	}

	public String getAttribute(String sAttributeName){
		return StringFunction.getAttribute(Attributes,sAttributeName);
	}
	public String getItemName(){
		return getAttribute("COLNAME");
	}
}
