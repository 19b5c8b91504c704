/*
 * Wraps a JDBC ResultSet and passes most calls straight through. It adds reads that give "" in
 * place of null, a row count that leaves the cursor where it was, and a close that also closes the
 * statement the rows came from.
 */
package com.velvora.are.sql;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A result set of a Transaction's query; closing it closes its statement too.
 */
public class ASResultSet {
	protected final ResultSet rs;

	public ASResultSet(ResultSet rs) {
		this.rs = rs;
	}

	public ResultSet getRS() {
		return rs;
	}

	public boolean next() throws SQLException {
		return rs.next();
	}

	public String getString(int column) throws SQLException {
		return rs.getString(column);
	}

	public String getString(String column) throws SQLException {
		return rs.getString(column);
	}

	/** The column's text, "" for null. */
	public String getStringValue(int column) throws SQLException {
		String s = rs.getString(column);
		return s == null ? "" : s;
	}

	/** The column's text, "" for null. */
	public String getStringValue(String column) throws SQLException {
		String s = rs.getString(column);
		return s == null ? "" : s;
	}

	public boolean first() throws SQLException {
		return rs.first();
	}

	/** The number of rows; the cursor stays where it was. */
	public int getRowCount() throws SQLException {
		// Needs a scrollable result set, since it calls last and absolute. Row 0 means the cursor
		// is before the first row or there are no rows, and beforeFirst restores that. For
		// example, with the cursor on row 3 of 10, last gives 10 and absolute(3) moves back.
		int row = rs.getRow();
		rs.last();
		int count = rs.getRow();
		if (row == 0)
			rs.beforeFirst();
		else
			rs.absolute(row);
		return count;
	}

	public int getInt(int column) throws SQLException {
		return rs.getInt(column);
	}

	public int getInt(String column) throws SQLException {
		return rs.getInt(column);
	}

	public double getDouble(int column) throws SQLException {
		return rs.getDouble(column);
	}

	public double getDouble(String column) throws SQLException {
		return rs.getDouble(column);
	}

	public InputStream getBinaryStream(String column) throws SQLException {
		return rs.getBinaryStream(column);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return rs.getMetaData();
	}

	public int getColumnCount() throws SQLException {
		return rs.getMetaData().getColumnCount();
	}

	public String getColumnName(int column) throws SQLException {
		// This is the column label, so "SELECT a AS x" gives x and not a.
		return rs.getMetaData().getColumnLabel(column);
	}

	public Statement getStatement() throws SQLException {
		return rs.getStatement();
	}

	public void close() throws SQLException {
		// The statement is read before the rows are closed, since JDBC rejects most calls on a
		// closed result set.
		Statement st = rs.getStatement();
		rs.close();
		if (st != null)
			st.close();
	}
}
