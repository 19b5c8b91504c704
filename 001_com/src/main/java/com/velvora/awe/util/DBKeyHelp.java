package com.velvora.awe.util;

/**
 * Serial numbers for new rows, on the data source that the start sets.
 */
public class DBKeyHelp {
	private static String dataSource = "als";

	public static void setDataSource(String sDataSource) {
		dataSource = sDataSource;
	}

	/** A serial number that needs no table: the prefix, the time and a counter. */
	public static String getSerialNo(String sPrefix) {
		return com.velvora.are.sql.tools.DBKeyUtil.getSerialNo(sPrefix);
	}
}
