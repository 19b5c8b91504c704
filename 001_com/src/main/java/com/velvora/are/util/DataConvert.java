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
}
