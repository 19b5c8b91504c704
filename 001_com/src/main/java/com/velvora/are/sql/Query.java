/*
 * Keeps SQL with named parameters in a SqlObject, which gathers the values passed to setParameter.
 * Each run prepares a fresh statement on the connection, and close never closes the connection.
 */
package com.velvora.are.sql;

import com.velvora.awe.util.SqlObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A statement with named parameters on one connection; closing it closes the statement.
 */
public class Query implements AutoCloseable {
	private final java.sql.Connection conn;
	private final SqlObject so;
	private PreparedStatement ps;

	public Query(java.sql.Connection conn, String sql) {
		this.conn = conn;
		this.so = new SqlObject(sql);
	}

	public Query setParameter(String name, Object value) {
		so.setParameter(name, value);
		return this;
	}

	public ResultSet getResultSet() throws SQLException {
		// Closing the earlier statement also closes the result set it returned, so only the latest
		// result set can still be read.
		close();
		ps = so.prepare(conn);
		return ps.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		close();
		ps = so.prepare(conn);
		return ps.executeUpdate();
	}

	public void close() throws SQLException {
		if (ps != null)
			ps.close();
		ps = null;
	}
}
