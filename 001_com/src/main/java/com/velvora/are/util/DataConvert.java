package com.velvora.are.util;

/**
 * Static conversions of values read from requests and the database.
 */
public class DataConvert {

	/** null gives "". */
	public static String toString(String s) {
		return s == null ? "" : s;
	}

	/** The integer value of the text, 0 when it is empty or no number. */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}


	/** The number as text. */
	public static String toString(double d) {
		return String.valueOf(d);
	}

	/**
	 * The text for a byte stream: type 3 gives its GBK bytes as ISO-8859-1 characters (for
	 * ServletOutputStream.println and headers); other types leave it as it is.
	 */
	public static String toRealString(int iType, String s) {
		if (iType != 3 || s == null)
			return s;
		try {
			return new String(s.getBytes("GBK"), "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}
}
