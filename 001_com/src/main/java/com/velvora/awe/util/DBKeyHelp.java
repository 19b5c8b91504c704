package com.velvora.awe.util;

import com.velvora.are.sql.DBFunction;
import com.velvora.are.sql.tools.DBKeyUtil;

import java.util.Date;

/**
 * Serial numbers for new rows (DBFunction's, on the data source of the configuration).
 */
public class DBKeyHelp {

	/** The start names its data source here; DBFunction reads the same one from the configuration. */
	public static void setDataSource(String sDataSource) {
	}

	/** The next serial of the table's column: the business date (yyyyMMdd) and a 6-digit counter. */
	public static String getSerialNo(String sTableName, String sColumnName) throws Exception {
		return getSerialNo(sTableName, sColumnName, "yyyyMMdd", "000000", new Date(), null);
	}

	/** The next serial of the table's column in the date and counter formats (DBFunction). */
	public static String getSerialNo(String sTableName, String sColumnName, String sDateFormat, String sNoFormat,
			Date dateToday, Transaction Sqlca) throws Exception {
		return DBFunction.getSerialNo(sTableName, sColumnName, sDateFormat, sNoFormat, dateToday, Sqlca);
	}

	/** A new serial number (DBKeyUtil's, without a prefix). */
	public static String getSerialNo() {
		return DBKeyUtil.getSerialNo("");
	}

	/** A serial number that needs no table: the prefix, the time and a counter. */
	public static String getSerialNo(String sPrefix) {
		return DBKeyUtil.getSerialNo(sPrefix);
	}
}
