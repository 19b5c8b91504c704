package com.velvora.awe.util;

import java.sql.ResultSet;

/**
 * The result set of a com.velvora.awe.util.Transaction query.
 */
public class ASResultSet extends com.velvora.are.sql.ASResultSet {

	public ASResultSet(ResultSet rs) {
		super(rs);
	}
}
