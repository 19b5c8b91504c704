/*
 * Static string helpers for the UI layer: escaping for regular expressions and HTML, comma
 * splitting, array lookups, reading streams and files, and cutting template bodies.
 * filterRegularExpress is built on replace, and the two-argument getStrFromStream delegates with
 * GB2312 as the charset. The other methods stand alone and share no state.
 */
package com.velvora.awe.dw.ui.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 公共的函数
 */
public class PublicFuns {
	/**
	 * 过滤正则表达式中的特殊符号
	 * @param str
	 * @return
	 */
	public static String filterRegularExpress(String str)
	{
		//	'\ ^ $ * + - , ? { } | : [ ] . ( )
		str = replace(str,"\\","\\\\");
		// The backslash was doubled first; doing it after these calls would also double the
		// backslashes they insert.
		str = replace(str,"^","\\^");
		str = replace(str,"$","\\$");
		str = replace(str,"*","\\*");
		str = replace(str,"+","\\+");
		str = replace(str,"-","\\-");
		str = replace(str,",","\\,");
		str = replace(str,"?","\\?");
		str = replace(str,"{","\\{");
		str = replace(str,"}","\\}");
		str = replace(str,"|","\\|");
		str = replace(str,":","\\:");
		str = replace(str,"[","\\[");
		str = replace(str,"]","\\]");
		str = replace(str,".","\\.");
		str = replace(str,"(","\\(");
		str = replace(str,")","\\)");
		return str;
	}
	
	/**
	 * 将一般字符串转换为显示在Html上的格式
	 * 例如：将 “<” 转换为 "&lt;"
	 * @param str 需要转换的字符串
	 * @return 转换后的字符串
	 */
	public static String filterHtmlStr(String str) {
		// Null and empty input both end up as &nbsp;, while other text has angle brackets escaped
		// and newlines turned into <br>.
		if(str == null) str = "";
		if(str.equals("")){
			str = "&nbsp;"; 
		}else{
			str = str.replaceAll("<", "&lt;");
			str = str.replaceAll(">", "&gt;");
			str = str.replaceAll("\n", "<br>");
			str = str.replaceAll("\'", "'");
		}
		return str;
	}
	
	/**
	 * 将字符串strInfo,（分隔符","） 每个分隔符之间的字符分别存放到String[]中
	 * 
	 * 例如：splitDot("") 返回一个String[1]，第一个元素中是 ""
	 * 例如：splitDot(",") 返回一个String[2]，第一个元素和第二个元素都是 ""；
	 * 例如：splitDot(",,") 返回一个String[3]，第一个元素，第二个元素和第三个元素都是 ""；
	 * 例如：splitDot("1,") 返回一个String[2]，第一个元素是"1",第二个元素 是 ""；
	 * 例如：splitDot(",2") 返回一个String[2]，第一个元素是""，第二个元素 是"2"；
	 * 例如：splitDot("1,2") 返回一个String[2]，第一个元素是"1",第二个元素 是"2"；
	 * @param strInfo
	 * @return
	 */
	public static String[] splitDot(String strInfo){

		if(strInfo == null) strInfo = "";
		String strSplit = ",";
		// Size is one more than the number of commas, so every field, including empty ones at
		// either end, gets a slot; for ",," that is three.
		int size = 1;
		for (int k=0;k<strInfo.length();k++){
			if(strInfo.substring(k,k+1) != null && (strInfo.substring(k,k+1)).equals(",")) size++;
		}
		String[] arrRtn = new String[size];
		String   strTemp = "";	// 临时字符串，用于存储分隔符前面的一段字符串
		int      len   = strInfo.length();// 临时字符串的长度
		int      index = 0;		// 分隔符的位置
		int      i = 0;			// 在数组中的位置
		
		// Each pass cuts off the text before the first comma, and a leading comma yields an empty
		// field. The loop stops when at most one character or no comma is left, and the tail is
		// stored below. Trace "1,": the pass stores "1" and leaves "", so the last slot gets "".
		while(len > 1){

			index = strInfo.indexOf(strSplit);
			if(index > 0){
				strTemp = strInfo.substring(0, index);
				strInfo = strInfo.substring(index+1);
				arrRtn[i++] = strTemp;
			}else if(index==0){
				strInfo = strInfo.substring(index+1);
				arrRtn[i++] = ""; 
			}else{
				break;
			}
			len = strInfo.length();
		}
		index = strInfo.indexOf(strSplit);
		// A single remaining comma means two empty fields, one on each side of it, as for
		// splitDot(",").
		if(index == 0){
			arrRtn[i++] = "";
			arrRtn[i] = "";
		}else{
			arrRtn[i] = strInfo;
		}
		return arrRtn;
	}
	
	/**
	 * Prints each sample split joined back with commas, followed by its length.
	 */
	public static void main(String[] args){
		
		ArrayList list = new ArrayList();
		list.add(PublicFuns.splitDot(""));
		list.add(PublicFuns.splitDot("1,2,3,4"));
		list.add(PublicFuns.splitDot(",2,3,4"));
		list.add(PublicFuns.splitDot("1,2,3,"));
		list.add(PublicFuns.splitDot(",2,3,"));
		list.add(PublicFuns.splitDot(","));
		list.add(PublicFuns.splitDot(",,,"));
		
		for(int i=0;i<list.size();i++){
			String[] a1 = (String[])list.get(i);
			for(int j = 0;j<a1.length;j++){
				if(j==0){
					System.out.print(a1[j]);
				}else{
					System.out.print(","+a1[j]);
				}
			}
			System.out.print("|length="+a1.length+"\n");
		}

	}

	/**
	 * 判断字符串str是否在arr字符串数组中
	 * 
	 * @param arr 字符串数组
	 * @param str 字符串
	 * @return int 如果存在返回arr中的位置，如果不存在，则返回-1
	 */
	public static int strInArr(String[] arr, String str) {
		// Returns the first matching index; a null element in arr throws NullPointerException,
		// while a null str never matches.
		if(arr==null){
			return -1;
		}
		int i = 0;
		for(i=0;i<arr.length;i++){
			if((arr[i]).equals(str)){
				return i;
			}
		}
		return -1;
	}

	// 判断字符串str是否在arr字符串数组中，不区分大小写
	public static int strInArr2(String[] arr, String str) {
		if(arr==null){
			return -1;
		}
		int i = 0;
		for(i=0;i<arr.length;i++){
			if((arr[i]).equalsIgnoreCase(str)){
				return i;
			}
		}
		return -1;
	}
	
	public static int numberInArr(int[] arr, int number) {
		if(arr==null){
			return -1;
		}
		int i = 0;
		for(i=0;i<arr.length;i++){
			if(arr[i]==number){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 
	 * 将链接文数据流返回字符串
	 */
	public static String getStrFromStream(InputStream inStream, int length  /*输入流的长度*/)  
	{			  
		return getStrFromStream(inStream,length,"GB2312");
	}

	public static String getStrFromStream(InputStream inStream, int length , String code )  
	{
		String sDetail = "";   		    
		if(inStream == null) return "";		            	    
		byte[] bb = new byte[length];

		// read may return fewer bytes than asked, so the loop continues until length bytes arrive
		// or the stream ends, and only the n bytes read are decoded. Any exception, including an
		// unknown charset name, leaves the result empty.
		try{
			int n = 0, r;
			while(n < length && (r = inStream.read(bb, n, length - n)) > 0) n += r;
			sDetail = (new String(bb, 0, n, code));
		}catch (Exception e){
		}
		return sDetail;  	  
	}
	
	/**
	 * 
	 * 替换字符串
	 * @param strOriginal 原始字符串
	 * @param strOld 要被替换的字符串
	 * @param strNew 要替换成的字符串
	 * @return 替换后的字符串
	 */
	public static String replace(String strOriginal, String strOld, String strNew) 
	{
		StringBuffer strBuffer = new StringBuffer(strOriginal);
		int i = 0;
		// The search resumes just past the inserted text, so strNew is never scanned again;
		// replacing "\" with "\\" therefore ends. Example: replace("a.b", ".", "\.") returns
		// "a\.b".
		while ((i = strOriginal.indexOf(strOld, i)) >= 0) 
		{
			strBuffer.delete(i, i+strOld.length());
			strBuffer.insert(i, strNew);
			i = i + strNew.length();
			strOriginal = strBuffer.toString();
		}
		return strOriginal;
	}
	
	/**
	 * 
	 * 取模板文件中开始标签与结束标签之间的body部分
	 * @param mode 模版内容
	 * @param tagB 开始标签
	 * @param tagE 结束标签
	 * @param isLast 是否取结束标签最后出现的位置，如果为否，则取结束标签第一次出现的位置
	 * @return 主体内容
	 */
	public static String getBodyModeByTag(String mode,String tagB,String tagE,boolean isLast)
	{
		// Both tags must be present with tagE after tagB, otherwise substring throws
		// StringIndexOutOfBoundsException. Example: "<b> x </b>" with tags <b> and </b> gives "x".
		int iBegin = mode.indexOf(tagB);
		int iEnd = -1;
		if(isLast){
			iEnd = mode.lastIndexOf(tagE);
		} else {
			iEnd = mode.indexOf(tagE);
		}
		String sTmp = mode.substring(iBegin+tagB.length(),iEnd);
		//去掉开始和结尾的换行与空格
		return sTmp.trim();
	}
	
	/**
	 * 从文件中取内容
	 * @param file 文件
	 * @return 文件内的字符串
	 * @throws Exception exception
	 */
	public static String getBodyFromFile(File file) throws Exception
	{
		StringBuffer sbReturn = new StringBuffer("");
		String Line;
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		try {
			Line = br.readLine();
			while (Line != null) {
				// Each line, including the last, gets "\n" appended, so CRLF endings become "\n"
				// and a non-empty result always ends with a newline. FileReader decodes with the
				// platform default charset.
				sbReturn.append(Line+"\n");
				Line = br.readLine();
			}
		} finally {
			br.close();
			fr.close();
		}
		return sbReturn.toString();
	}

	/**
	 * 将用逗号隔开的int格式的字符串转换为int数组
	 * @param str 输入的字符串，逗号分隔
	 * @return int数组；如果字符串为空则返回null
	 */
	public static int[] getIntArrays(String str)
	{
		if(str==null||str.trim().equals("")){
			return null;
		}
		// String.split drops trailing empty fields, so "1,2," gives [1, 2]; an empty middle field
		// or surrounding spaces make Integer.parseInt throw NumberFormatException.
		String[] array = str.split("\\,");
		int[] result   = new int[array.length];
		for(int i=0;i<array.length;i++){
			result[i]  = Integer.parseInt(array[i]);
		}
		return result;
	}
	
	/**
	 * 取数组合并为字符串，数组成员之间用splitChar分隔，每个成员前加preWord
	 * @param array 字符串数组
	 * @param preWord 每个数组成员前加上的文字
	 * @param splitChar 数组成员之间的分割符
	 * @return 字符串
	 */
	public static String array2String(String[] array,String preWord,String splitChar){
		String sResult = "";
		if(array!=null){
			for(int i=0;i<array.length;i++){
				// Empty elements are skipped without adding a separator, and a null element throws
				// NullPointerException. Example: {"a", "", " b"} with preWord "t." and splitChar
				// "," gives "t.a,t.b".
				if(!array[i].equals("")){
					if(sResult.equals("")){
						sResult = preWord+array[i].trim();
					} else {
						sResult = sResult+splitChar+preWord+array[i].trim();
					}
				}
			}		
		}
		return sResult;
	}
}
