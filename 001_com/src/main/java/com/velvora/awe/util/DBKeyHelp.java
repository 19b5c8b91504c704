package com.velvora.awe.util;

import com.velvora.are.sql.tools.DBKeyUtil;

/**
 * Serial numbers for new rows, on the data source that the start sets.
 */
public class DBKeyHelp {
	private static String dataSource = "als";

	public static void setDataSource(String sDataSource) {
		dataSource = sDataSource;
	}

	/** A new serial number (DBKeyUtil's, without a prefix). */
	public static String getSerialNo() {
		return DBKeyUtil.getSerialNo("");
	}
}
