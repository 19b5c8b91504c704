/*
 * Escapes text for a JavaScript string literal by applying the regex replacements in
 * JAVA_JS_WordMap in order.
 */
package com.velvora.awe.dw.ui.util;

/**
 * 一些词语的转换
 */
public class WordConvertor {
	//第一个表示被替换目标，第二个表示要被替换成的目标
	private static String[][] JAVA_JS_WordMap = new String[][]{
		//先替换"\"，再替换"'",最后替换换行(在js传json参数如果有'\'时发生问题)
		{"\\\\","\\\\\\\\"},{"'","\\\\'"},{"\r\n","\\\\n"},{"\n","\\\\n"}
	};
	
	/**
	 * 将java词汇替换为javascript词汇，将反斜杠、单引号、回车换行符等转为转义符
	 * 
	 * @param word
	 * @return
	 */
	public static String convertJava2Js(String word){
		if(word==null||word.equals("")){
			return "";
		}
		for(int i=0;i<JAVA_JS_WordMap.length;i++){
			// A CRLF pair is mapped before a lone newline, so it becomes one \n escape.
			word = word.replaceAll(JAVA_JS_WordMap[i][0], JAVA_JS_WordMap[i][1]);
		}
		return word;
	}
}
