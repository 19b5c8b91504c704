package com.velvora.awe.util;

/**
 * Serial numbers for new rows, on the data source that the start sets.
 */
public class DBKeyHelp {
	private static String dataSource = "als";

	public static void setDataSource(String sDataSource) {
		dataSource = sDataSource;
	}
}
