package com.velvora.xquery;

import java.util.Vector;

/** 
 * Description: xquery 参数类
 */
public class XParameter {

	/**
	 * 属性结构数组，name 参数名称，value 参数值，caption 显示名称
	 * 使用方法
	 * XAttribute.getAttributeValue(String[][] attributes,String argName);
	 */
	public String[][] attributes = {{"name",""},{"value",""},{"caption",""}};
	
	/**
	 * 构造函数
	 * @param list
	 */
	public XParameter(Vector list){

		// Pairs from list are applied over the defaults, which are an empty name, value and
		// caption.
		attributes = XAttribute.setAttributeList(attributes, list);
	}
}
