package com.velvora.are.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.regex.Pattern;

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

	/** The number of pieces of the text between separators; 0 for empty text. */
	public static int getSeparateSum(String sSource, String sSeparator) {
		return toStringArray(sSource, sSeparator).length;
	}

	/** The piece at the 1-based index, or "" past the end. */
	public static String getSeparate(String sSource, String sSeparator, int iIndex) {
		String[] parts = toStringArray(sSource, sSeparator);
		return iIndex < 1 || iIndex > parts.length ? "" : parts[iIndex - 1];
	}

	/** The pieces of the text between separators; none for empty text. */
	public static String[] toStringArray(String sSource, String sSeparator) {
		if (sSource == null || sSource.length() == 0)
			return new String[0];
		return sSource.split(Pattern.quote(sSeparator), -1);
	}

	/** The items joined by the separator. */
	public static String toArrayString(String[] items, String sSeparator) {
		return String.join(sSeparator, items);
	}

	/** The last part of a path, after its last '/' or '\\'. */
	public static String getFileName(String sPath) {
		return sPath.substring(Math.max(sPath.lastIndexOf('/'), sPath.lastIndexOf('\\')) + 1);
	}

	/** The value of the name in a {name, value} table, case ignored; null when absent. */
	public static String getAttribute(String[][] attributes, String sName) {
		for (String[] attribute : attributes)
			if (attribute[0].equalsIgnoreCase(sName))
				return attribute[1];
		return null;
	}

	/** Sets the value of the name in a {name, value} table; false when the name is absent. */
	public static boolean setAttribute(String[][] attributes, String sName, String sValue) {
		for (String[] attribute : attributes)
			if (attribute[0].equalsIgnoreCase(sName)) {
				attribute[1] = sValue;
				return true;
			}
		return false;
	}

	/** The number of times sSub occurs in the text, without overlaps. */
	public static int getOccurTimes(String sSource, String sSub) {
		return sSub.length() == 0 ? 0 : (sSource.length() - sSource.replace(sSub, "").length()) / sSub.length();
	}

	/** The value of the key in text of key=value pairs separated by ";"; "" when absent, null for no text. */
	public static String getProfileString(String sSource, String sKey) {
		if (sSource == null)
			return null;
		java.util.regex.Matcher m = Pattern.compile("(?<!\\w)" + Pattern.quote(sKey) + "\\s*=([^;]*)").matcher(sSource);
		return m.find() ? m.group(1).trim() : "";
	}

	/** The text between the first sBegin and the next sEnd; "" when either is absent. */
	public static String getXProfileString(String sSource, String sBegin, String sEnd) {
		int iBegin = sSource.indexOf(sBegin);
		int iEnd = iBegin < 0 ? -1 : sSource.indexOf(sEnd, iBegin + sBegin.length());
		return iEnd < 0 ? "" : sSource.substring(iBegin + sBegin.length(), iEnd);
	}

	/** Replaces each sBegin + name + sEnd with the value of the name in the {name, value} table. */
	public static String macroReplace(String[][] values, String sSource, String sBegin, String sEnd) {
		for (String[] value : values)
			sSource = replace(sSource, sBegin + value[0] + sEnd, value[1]);
		return sSource;
	}

	/** Replaces each sBegin + name + sEnd with the value of the name in the pool. */
	public static String macroReplace(ASValuePool values, String sSource, String sBegin, String sEnd) {
		for (Object key : values.getKeys())
			sSource = replace(sSource, sBegin + key + sEnd, (String) values.getAttribute(key));
		return sSource;
	}

	/** The account month (yyyy/MM) moved by the number of "Year"s or "Month"s. */
	public static String getRelativeAccountMonth(String sAccountMonth, String sUnit, int iAmount) {
		YearMonth month = YearMonth.parse(sAccountMonth.substring(0, 7), DateTimeFormatter.ofPattern("yyyy/MM"));
		return (sUnit.equalsIgnoreCase("Year") ? month.plusYears(iAmount) : month.plusMonths(iAmount))
				.format(DateTimeFormatter.ofPattern("yyyy/MM"));
	}

	/** The date (yyyy/MM/dd) moved by the number of days. */
	public static String getRelativeDate(String sDate, int iDays) {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
		return LocalDate.parse(sDate, f).plusDays(iDays).format(f);
	}

	/** One copy of the body for each value, with [VALUE] replaced by the value. */
	public static String macroRepeat(String[] values, String sBody) {
		StringBuilder sb = new StringBuilder();
		for (String value : values)
			sb.append(replace(sBody, "[VALUE]", value));
		return sb.toString();
	}
}
