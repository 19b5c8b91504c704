package com.velvora.are.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for dates as text and string replacement.
 */
public class StringFunction {

	/** The time now as HH:mm:ss. */
	public static String getNow() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** Today as yyyy/MM/dd. */
	public static String getToday() {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}

	/** Today and the time now as yyyy/MM/dd HH:mm:ss. */
	public static String getTodayNow() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/** Replaces every occurrence of sFrom with sTo; null text stays null. */
	public static String replace(String sSource, String sFrom, String sTo) {
		if (sSource == null || sFrom == null || sFrom.length() == 0)
			return sSource;
		return sSource.replace(sFrom, sTo == null ? "" : sTo);
	}
}
