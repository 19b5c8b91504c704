/*
 * Keeps two shared lists of the functions and global variables that expressions may use, each
 * entry a two-element array of name then description. The static block fills them in order when
 * the class loads, and the getters return the same live lists, so anything a caller adds is seen
 * everywhere.
 */
package com.velvora.awe.dw.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表达式中支持的函数及全局变量定义
 * 
 * 
 *
 */
public class FunctionObjectMap {
	
	private static List<String[]> functions;
	private static List<String[]> vars;
	static {
		//--- 基础方法 ---
		FunctionObjectMap.insertFunction("len", "获取长度");
		FunctionObjectMap.insertFunction("isShortDate", "是否短日期");
		FunctionObjectMap.insertFunction("isEmail", "是否邮件格式");
		FunctionObjectMap.insertFunction("isEmpty", "是否为空");
		FunctionObjectMap.insertFunction("substring", "截取长度");
		FunctionObjectMap.insertFunction("ifthen", "逻辑判断");
		//--- 基础方法 end ---
		
		//--- 变量 ---
		FunctionObjectMap.insertVar("today", "获取当前日期");
		//--- 变量 end ---
	}

	/**
	 * Creates the list on first call; the static block reaches here through insertFunction, so the
	 * list exists before any outside caller asks for it.
	 */
	public static List<String[]> getFunctions() {
		if(functions == null){
			functions = new ArrayList<String[]>();
		}
		return functions;
	}

	public static List<String[]> getVars() {
		if(vars == null){
			vars = new ArrayList<String[]>();
		}
		return vars;
	}
	
	private static String[] createElement(String name,String desc){
		String[] element = new String[2];
		element[0] = name;
		element[1] = desc;
		
		return element;
	}
	
	private static void insertFunction(String name,String desc){
		getFunctions().add(createElement(name,desc));
	}
	
	private static void insertVar(String name,String desc){
		getVars().add(createElement(name,desc));
	}
	

}
