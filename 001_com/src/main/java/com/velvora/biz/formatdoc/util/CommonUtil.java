/*
 * Static string helpers used across the format-document code: literal replacement, regex escaping,
 * HTML-safe display text, comma splitting and joining, stream and file reading, and regex
 * extraction. filterRegularExpress is built on replace, so replace's literal, left-to-right
 * behaviour shapes its result. Each method is stateless and works only on its arguments.
 */
package com.velvora.biz.formatdoc.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用的类库
 */

public class CommonUtil {
	/**
	 * 正则表达式中的特殊字符进行转义
	 */
	public static String filterRegularExpress(String val) {
		// Backslash is escaped first; doing it later would double the backslashes added for the
		// other characters, e.g. "a.b" becomes "a\.b" rather than "a\\.b".
		val = replace(val, "\\", "\\\\");
		val = replace(val, "^", "\\^");
		val = replace(val, "$", "\\$");
		val = replace(val, "*", "\\*");
		val = replace(val, "+", "\\+");
		val = replace(val, "-", "\\-");
		val = replace(val, ",", "\\,");
		val = replace(val, "?", "\\?");
		val = replace(val, "{", "\\{");
		val = replace(val, "}", "\\}");
		val = replace(val, "|", "\\|");
		val = replace(val, ":", "\\:");
		val = replace(val, "[", "\\[");
		val = replace(val, "]", "\\]");
		val = replace(val, ".", "\\.");
		val = replace(val, "(", "\\(");
		val = replace(val, ")", "\\)");

		return val;
	}

	/**
	 * 将html代码中的标签进行替换，回车符号替换 （后，最后一个单引号没有做处理）
	 */
	public static String filterHtmlStr(String sHtmlStr) {
		if (sHtmlStr == null)
			sHtmlStr = "";
		// Null and empty input both end up as "&nbsp;", so an empty value still renders as a
		// visible cell.
		if (sHtmlStr.equals(""))
			sHtmlStr = "&nbsp;";
		sHtmlStr = sHtmlStr.replaceAll("<", "&lt;");
		sHtmlStr = sHtmlStr.replaceAll(">", "&gt;");
		// Newlines become <br> only after the angle brackets are escaped, otherwise the inserted
		// tag would itself turn into "&lt;br&gt;".
		sHtmlStr = sHtmlStr.replaceAll("\n", "<br>");
		sHtmlStr = sHtmlStr.replaceAll("'", "'");

		return sHtmlStr;
	}

	/**
	 * 按照","取出存放进数组
	 */
	public static String[] splitDot(String strInfo) {
		if (strInfo == null)
			strInfo = "";
		String strSplit = ",";
		int i; 
		
		// The array size is one more than the number of commas, e.g. "a,b" gives 2 slots and a
		// lone "," also gives 2.
		int intCount = 1; 

		for (i = 0; i < strInfo.length(); i++) {
			if (strInfo.substring(i, i + 1) != null && strInfo.substring(i, i + 1).equals(","))
				intCount++;
		}

		String arrRtn[] = new String[intCount];

		int blnLog = 0;
		String strTemp = "";

		intCount = 0;
		blnLog = strInfo.length();
		i = 0;

		// blnLog holds the length before each cut, so the loop runs one more pass after the
		// remainder shrinks to a single character, while input of length 0 or 1 skips it. Trace
		// "a,b": the first pass stores "a" and leaves "b", and the second finds no comma and
		// breaks.
		while (blnLog > 1) {
			i = strInfo.indexOf(strSplit);
			blnLog = strInfo.length();

			if (i > 0) {//如果串中有strSplit 则取出子串放数组，并截取剩下的串，循环下次
				strTemp = strInfo.substring(0, i);
				strInfo = strInfo.substring(i + 1);
				arrRtn[intCount++] = strTemp;
			} else if (i == 0) {//如果串第一个符号就是strSplit，则后截取放数组
				strInfo = strInfo.substring(i + 1);
				arrRtn[intCount++] = "";
			} else {//否则，把剩下的字符串加入数组
				break;
			}
		}

		// Handles what the loop left: a lone "," (never looped, since its length is 1) yields two
		// empty entries, otherwise the remainder fills the last slot, e.g. "" gives [""] and "a,"
		// gives ["a",""].
		i = strInfo.indexOf(strSplit);

		if (i == 0) {
			arrRtn[intCount++] = "";
			arrRtn[intCount] = "";
		} else {
			arrRtn[intCount] = strInfo;
		}

		return arrRtn;
	}

	/**
	 * 字符串数据中是否有指定字符串 如无返回-1
	 */
	public static int strInArr(String[] strArr, String strFind) {
		if (strArr == null)
			return -1;

		// Returns the first matching index; every element must be non-null because equals is
		// called on it, while a null strFind simply never matches.
		for (int i = 0; i < strArr.length; i++) {
			String str = strArr[i];
			if (str.equals(strFind))
				return i;
		}
		return -1;
	}
	/**
	 * 不区分大小写
	 * @param strArr
	 * @param strFind
	 * @return
	 */
	public static int strInArr2(String[] strArr, String strFind) {
		if (strArr == null)	return -1;
		for (int i = 0; i < strArr.length; i++) {
			String str = strArr[i];
			if (str.equalsIgnoreCase(strFind))
				return i;
		}
		return -1;
	}
	

	/**
	 * 数字数组中是否有指定的数字
	 * 
	 * @param numArr
	 *            数字数组
	 * @param numFind
	 *            指定的数字
	 * @return -1 没找到 n 找到第n个
	 */
	public static int numberInArr(int[] numArr, int numFind) {
		if (numArr == null)
			return -1;

		for (int i = 0; i < numArr.length; i++) {
			int num = numArr[i];
			if (num == numFind)
				return i;
		}
		return -1;
	}

	/**
	 * 从输入流中读取，默认GB2312编码
	 * 
	 */
	public static String getStrFromStream(InputStream inS, int iByte) {
		return getStrFromStream(inS, iByte, "GB2312");
	}

	/**
	 * 从字节流中获取字符串内容
	 * 
	 * @param inputStream
	 *            输入流
	 * @param byteLength
	 *            取的长度
	 * @param ECode
	 *            编码方式：GB2312
	 * @return
	 */
	public static String getStrFromStream(InputStream inputStream, int byteLength,
			String ECode) {
		String sDetail = "";
		if (inputStream == null)
			return "";
		// byteLength must be non-negative, because the array is created outside the try and a
		// negative length throws instead of yielding "". A read or decoding error inside the try
		// is swallowed and gives "".
		byte[] bb = new byte[byteLength];

		try {
			int total = 0;
			int n;
			// read may return fewer bytes than asked, so reading repeats until the buffer is full
			// or the stream ends, and only the bytes actually read are decoded.
			while (total < bb.length
					&& (n = inputStream.read(bb, total, bb.length - total)) != -1) {
				total += n;
			}
			sDetail = new String(bb, 0, total, ECode);
		} catch (Exception e) {
		}
		return sDetail;
	}

	/**
	 * ---- 替换字符串
	 */
	public static String replace(String strOriginal, String strOld, String strNew) {
		StringBuffer strBuffer = new StringBuffer(strOriginal);
		int i = 0;
		// The search resumes after the inserted text, so a replacement that contains strOld is not
		// rescanned: replace("aa","a","aa") gives "aaaa". strOld must be non-empty, since an empty
		// match is found at every position and the loop never ends.
		while ((i = strOriginal.indexOf(strOld, i)) >= 0) {
			strBuffer.delete(i, i + strOld.length());
			strBuffer.insert(i, strNew);
			i += strNew.length();
			strOriginal = strBuffer.toString();
		}
		return strOriginal;
	}

	/**
	 * 从字符串中用指定的开始、结束标识取出中间部分
	 */
	public static String getBodyModeByTag(String sCont, String strBodyBegin,
			String strBodyEnd, boolean ifLastEnd) {
		int iBegin = sCont.indexOf(strBodyBegin);
		int iEnd = -1;
		if (ifLastEnd)
			iEnd = sCont.lastIndexOf(strBodyEnd);
		else
			iEnd = sCont.indexOf(strBodyEnd);
		// Both tags must be present with the end after the begin, otherwise substring throws; e.g.
		// "<b> x </b>" with "<b>" and "</b>" takes " x " and returns "x". With ifLastEnd the last
		// end tag is used, so the body can span earlier end tags.
		String sTmp = sCont.substring(iBegin + strBodyBegin.length(), iEnd);
		// 去掉内容前后的空白
		return sTmp.trim();
	}

	/**
	 * 读取文件内容
	 */
	public static String getBodyFromFile(File file) throws Exception {
		String Line;
		StringBuffer sbReturn = new StringBuffer();

		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);

		try {
			Line = br.readLine();

			while (Line != null) {
				// readLine drops line terminators, so every line, the last included, gets "\n",
				// and CR LF endings come back as LF.
				sbReturn.append(Line + "\n");
				Line = br.readLine();
			}
		} finally {
			br.close();
			fr.close();
		}

		return sbReturn.toString();
	}

	/**
	 * 获取一个字符串数组数据，转换成int数组并且返回
	 */
	public static int[] getIntArrays(String str) {
		if (str == null || str.trim().equals("")) {
			return null;
		}
		// split discards trailing empty pieces, so "1,2," gives [1,2], but an empty or
		// space-padded inner piece such as "1,,2" or "1, 2" makes parseInt throw
		// NumberFormatException.
		String[] array = str.split("\\,");
		int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = Integer.parseInt(array[i]);
		}
		return result;
	}

	/**
	 * 合并
	 * 
	 * @param array
	 * @param preWord
	 *            前缀
	 * @param splitChar
	 *            分隔符
	 * @return
	 */
	public static String array2String(String[] array, String preWord,
			String splitChar) {
		String sResult = "";

		if (array == null) {
			return sResult;
		}

		for (int i = 0; i < array.length; i++) {
			// Only exactly empty strings are skipped, and the check comes before trimming; e.g.
			// ["a","","b"] with prefix "x." and separator "," gives "x.a,x.b". Null elements
			// throw.
			if (!array[i].equals("")) {
				if (sResult.equals("")) {
					sResult = preWord + array[i].trim();
				} else {
					sResult += (splitChar + preWord + array[i].trim());
				}
			}
		}
		return sResult;
	}


	/**
	 * 利用传入的正则表达式得到在给定字符串中符合正则的一个子内容
	 */
	public static String getContent(String Body, String ReguPattern)
			throws Exception {
		String sResult = "";

		Pattern p = Pattern.compile(ReguPattern);
		Matcher m = p.matcher(Body);

		if (m.find()) {
			// Only the first full match is returned; no match gives "".
			sResult = m.group(0);
		}
		return sResult;
	}

	/**
	 * 利用传入的正则表达式得到在给定字符串中符合正则的子内容列表
	 */
	public static ArrayList getContents(ArrayList list, String Body,
			String ReguPattern) throws Exception {
		String str = "";

		if (list == null) {
			list = new ArrayList();
		}

		Pattern p = Pattern.compile(ReguPattern);
		Matcher m = p.matcher(Body);

		while (m.find()) {
			// Each match adds group 0 and then every capture group, so one match yields
			// groupCount()+1 entries, with null for groups that took no part; e.g. "(a)(b)?" on
			// "a" adds "a", "a", null. The list passed in is appended to and returned.
			for (int i = 0; i <= m.groupCount(); i++) {
				str = m.group(i);
				list.add(str);
			}
		}
		return list;
	}

}
