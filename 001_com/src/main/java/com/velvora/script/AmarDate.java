/*
 * Wraps a LocalDate read strictly from yyyy/MM/dd text and printed back in the same pattern, with
 * moves and differences counted in days and ordering by calendar day.
 */
package com.velvora.script;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;

/**
 * A date of the script language, written yyyy/MM/dd.
 */
public class AmarDate implements Comparable<AmarDate> {
	/**
	 * With STRICT resolving and the "uuuu" year, a day past the month's end, such as day 30 of
	 * February, fails to parse rather than being moved back.
	 */
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("uuuu/MM/dd")
			.withResolverStyle(ResolverStyle.STRICT);
	private final LocalDate date;

	public AmarDate(String sDate) throws AmarDateException {
		try {
			// Surrounding spaces are trimmed first; a null text throws NullPointerException, which
			// is not turned into AmarDateException.
			date = LocalDate.parse(sDate.trim(), FORMAT);
		} catch (DateTimeParseException e) {
			throw new AmarDateException("日期[" + sDate + "]格式错误，应为yyyy/MM/dd");
		}
	}

	private AmarDate(LocalDate date) {
		this.date = date;
	}

	public AmarDate addDays(int iDays) {
		return new AmarDate(date.plusDays(iDays));
	}

	/** The days from this date to the other. */
	public int daysTo(AmarDate other) {
		// Positive when other is later: from day 30 of a 31-day month to day 1 of the next gives
		// 2.
		return (int) ChronoUnit.DAYS.between(date, other.date);
	}

	public int compareTo(AmarDate other) {
		return date.compareTo(other.date);
	}

	public String toString() {
		return date.format(FORMAT);
	}
}
