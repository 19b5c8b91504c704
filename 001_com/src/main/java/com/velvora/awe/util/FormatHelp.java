package com.velvora.awe.util;

import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class FormatHelp {

	/** The number in a DecimalFormat pattern, e.g. "0000" and 7 give "0007". */
	public static String formatLong(String pattern, long value) {
		return new DecimalFormat(pattern).format(value);
	}
}
