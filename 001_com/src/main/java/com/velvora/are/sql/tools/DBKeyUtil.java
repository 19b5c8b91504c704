package com.velvora.are.sql.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serial numbers that need no table: prefix, time to the second and a 4-digit counter.
 */
public class DBKeyUtil {
	private static final AtomicInteger counter = new AtomicInteger();

	/** For example getSerialNo("RF") gives "RF201901311530250001". */
	public static String getSerialNo(String prefix) {
		int n = Math.floorMod(counter.getAndIncrement(), 10000);
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", n);
	}
}
