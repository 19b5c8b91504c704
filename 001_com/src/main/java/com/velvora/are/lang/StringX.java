package com.velvora.are.lang;

/**
 * Static string helpers.
 */
public class StringX {

	/** True for null and "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True for null and for a value whose text is "". */
	public static boolean isEmpty(Object o) {
		return o == null || isEmpty(o.toString());
	}

	/** True for null and for text of blanks only. */
	public static boolean isSpace(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Trims both ends; null stays null. */
	public static String trimAll(String s) {
		return s == null ? null : s.trim();
	}

	public static String trimStart(String s) {
		return s == null ? null : s.replaceAll("^\\s+", "");
	}

	public static String trimEnd(String s) {
		return s == null ? null : s.replaceAll("\\s+$", "");
	}

	/** "true", "1", "yes", "y" and "on" (any case) are true. */
	public static boolean parseBoolean(String s) {
		if (s == null)
			return false;
		s = s.trim().toLowerCase();
		return s.equals("true") || s.equals("1") || s.equals("yes") || s.equals("y") || s.equals("on");
	}

	/** Splits a list separated by commas or semicolons into trimmed items. */
	public static String[] parseArray(String s) {
		if (isSpace(s))
			return new String[0];
		String[] items = s.split("[,;]");
		for (int i = 0; i < items.length; i++)
			items[i] = items[i].trim();
		return items;
	}

	public static String bytesToHexString(byte[] bytes, boolean upperCase) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
		return sb.toString();
	}
}
