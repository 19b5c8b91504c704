package com.velvora.xquery;

import com.velvora.are.util.StringFunction;

import java.util.Vector;

public class XAttribute {
	
	/**
	 * 替换attributeList指定的属性
	 * 返回替换后的属性列表
	 * @param attributeList		需要设置属性的二维数组
	 * @param newAttributeList	需要被替换的属性，每项为两元素数组（属性名、值）
	 * @return attributeList	设置好属性的二维数组
	 */
	public static String[][] setAttributeList(String[][]attributeList,Vector newAttributeList) {
		// Each element must be a String[] of at least name and value, applied in vector order. An
		// empty vector leaves the array untouched.
		for(int i=0; i < newAttributeList.size(); i++){
			String[] newAttr = (String[]) newAttributeList.get(i);
			StringFunction.setAttribute(attributeList, newAttr[0], newAttr[1]);
		}
		// The array passed in is returned, not a new one.
		return attributeList;
	}
	
	/**
	 * 设置attributeList指定的属性为value
	 * @param attributeList	需要设置属性的二维数组
	 * @param key			需要被设定的属性
	 * @param value			值
	 * @return attributeList	设置好属性的二维数组
	 */
	public static String[][] setAttributeValue(String[][]attributeList,String key,String value){
		StringFunction.setAttribute(attributeList, key, value);
		return attributeList;
	}
	
	/**
	 * 获取attributeList二维数组指定属性的值
	 * @param attributeList	属性二维数组
	 * @param key			属性名
	 * @return 属性值
	 */
	public static String getAttributeValue(String[][]attributeList,String key){
		return StringFunction.getAttribute(attributeList, key);
	}
}
