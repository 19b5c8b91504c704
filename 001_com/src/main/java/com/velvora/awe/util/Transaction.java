package com.velvora.awe.util;

import com.velvora.are.sql.ConnectionManager;

import java.sql.SQLException;

/**
 * A transaction on one data source, outside autocommit, that also runs SqlObjects.
 */
public class Transaction extends com.velvora.are.sql.Transaction {

	public Transaction(java.sql.Connection conn) {
		super(conn);
	}

	public static Transaction createTransaction(String dataSource) throws SQLException {
		java.sql.Connection conn = ConnectionManager.getDataSource(dataSource).getConnection();
		conn.setAutoCommit(false);
		return new Transaction(conn);
	}

	public int executeSQL(SqlObject so) throws SQLException {
		debug(so);
		try (java.sql.PreparedStatement ps = so.prepare(conn)) {
			return ps.executeUpdate();
		}
	}

	public ASResultSet getResultSet(String sql) throws SQLException {
		return new ASResultSet(query(sql));
	}

	public ASResultSet getASResultSet(String sql) throws SQLException {
		return getResultSet(sql);
	}

	public ASResultSet getResultSet(SqlObject so) throws SQLException {
		debug(so);
		return new ASResultSet(so.prepare(conn).executeQuery());
	}

	public ASResultSet getASResultSet(SqlObject so) throws SQLException {
		return getResultSet(so);
	}

	public String getString(SqlObject so) throws SQLException {
		return first(getStringMatrix(so));
	}

	public String[] getStringArray(SqlObject so) throws SQLException {
		return column(getStringMatrix(so));
	}

	public String[][] getStringMatrix(SqlObject so) throws SQLException {
		debug(so);
		return getStringMatrix(so.prepare(conn).executeQuery());
	}
}
