package com.velvora.are.lang;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers; the default layout "yyyy/MM/dd" sorts like the calendar.
 */
public class DateX {

	public static Date today() {
		return new Date();
	}

	public static String format(Date date) {
		return format(date, "yyyy/MM/dd");
	}

	public static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
