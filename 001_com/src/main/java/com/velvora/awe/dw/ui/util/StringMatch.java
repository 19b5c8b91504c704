package com.velvora.awe.dw.ui.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符匹配类，包括正则表达式的应用
 */
public class StringMatch {
	/**
	 * 在Body文本中取得模式ReguPattern匹配的第一个字符串
	 * 
	 * @param Body 要取值的文本内容
	 * @param ReguPattern 正则表达式的模式
	 * @return 内容
	 * @throws Exception exception
	 */
	public static String getContent(String Body,String ReguPattern) throws Exception
	{
		String sResult = "";
		Pattern p = Pattern.compile(ReguPattern);
		Matcher m = p.matcher(Body);
		if(m.find()){
			sResult = m.group(0);
		}
		return sResult;
	}
	
	/**
	 * 在Body文本搜索模式ReguPattern匹配的字符串，并加入到ArrayList中
	 * 
	 * @param al 列表，如果为null则自动生成
	 * @param Body 要取值的文本内容
	 * @param ReguPattern 正则表达式的模式
	 * @return 内容列表
	 * @throws Exception exception
	 */
	public static ArrayList getContents(ArrayList al,String Body,String ReguPattern) throws Exception
	{
		String str = "";
		if(al==null){
			al = new ArrayList();
		}
		Pattern p = Pattern.compile(ReguPattern);
		Matcher m = p.matcher(Body);
		while(m.find()){
			for(int i=0;i<=m.groupCount();i++){
				str = m.group(i);
				al.add(str);
			}
		}
		return al;
	}
}
