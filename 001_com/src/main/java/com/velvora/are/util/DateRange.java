package com.velvora.are.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A range between two dates written yyyy/MM/dd.
 */
public class DateRange {
	private final Date from;
	private final Date to;

	public DateRange(String from, String to) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
		this.from = f.parse(from);
		this.to = f.parse(to);
	}

	/** Whole days from the start to the end date (negative when the end comes first). */
	public int intervalDays() {
		return (int) Math.round((to.getTime() - from.getTime()) / 86400000d);
	}
}
