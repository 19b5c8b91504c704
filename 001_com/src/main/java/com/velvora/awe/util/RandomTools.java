package com.velvora.awe.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Parts of generated ids: the time now and a random number.
 */
public class RandomTools {

	/** The time now as yyyyMMddHHmmssSSS. */
	public static String getTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** A random number of four digits. */
	public static String getMathRandom() {
		return String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
	}
}
