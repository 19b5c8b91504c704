package com.velvora.awe.dw.export.datagenerators;

public class HtmlConvertor {
	/**
	 * Patterns are regular expressions. "\\\\n" matches a literal backslash followed by n, not a
	 * newline character.
	 */
	private static String[][] String_Html_WordMap = {
		{" ", "&nbsp;"}, 
		{"\\\\n", "<br>"}
	};

	/**
	 * 将字符串中的空格、换行转换为HTML表示
	 * 
	 * @param word ： 输入的字符串。
	 */
	public static String string2Html(String word){
		if (word == null || word.equals("")) {
			return "";
		}

		int i;
		for (i = 0; i < String_Html_WordMap.length; i++) {
			word = word.replaceAll(String_Html_WordMap[i][0], String_Html_WordMap[i][1]);
		}
		return word;
	}
	
	/**
	 * 将HTML格式字段转换为字符串表示
	 * 
	 * @param word
	 */
	public static String html2String(String word) {
		// Reverses string2Html: "&nbsp;" becomes " " and "<br>" becomes the two characters
		// backslash and n. Null or empty input gives "".
		if (word == null || word.equals("")) {
			return "";
		}

		int i;
		for (i = 0; i < String_Html_WordMap.length; i++) {
			word = word.replaceAll(String_Html_WordMap[i][1], String_Html_WordMap[i][0]);
		}
		return word;
	}
}
