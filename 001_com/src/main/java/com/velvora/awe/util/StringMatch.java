/*
 * Static string helpers: the first regex match, literal substring replacement, and membership in
 * an array.
 */
package com.velvora.awe.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMatch {
	
	/**
	 * 正则取值
	 * 
	 * @param Body
	 *            Body字符串
	 * @param ReguPattern
	 *            正则表达示
	 * @return String
	 */
	public static String getContent(String Body,String ReguPattern) throws Exception {
		String sResult = "";
		// The pattern is compiled on each call, and an invalid regex throws. When nothing matches,
		// "" is returned.
		Pattern p = Pattern.compile(ReguPattern);
		Matcher m = p.matcher(Body);
		//如果一旦匹配到内容，则第一次且m拥有此内容
		if (m.find()) {
			//取得整个匹配的内容
			sResult = m.group(0);
		}
		return sResult;
	}
	
	public static String replace(String strOriginal, String strOld, String strNew) {
		StringBuffer strBuffer = new StringBuffer(strOriginal);
		// The search resumes after the inserted text, so it is never scanned again.
		// replace("aa","a","ab") gives "abab".
		for(int i = 0; (i = strOriginal.indexOf(strOld, i)) >= 0;) {
			strBuffer.delete(i, i + strOld.length());
			strBuffer.insert(i, strNew);
			i += strNew.length();
			strOriginal = strBuffer.toString();
		}
		return strOriginal;
	}
	
	public static boolean isStrInArr(String []arr,String str) {
		if(arr == null)
			return false;
		for(int i=0; i < arr.length; i++) {
			// Every element must be non-null. A null str gives false.
			if(arr[i].equals(str))
				return true;
		}
		return false;	
	}
}
