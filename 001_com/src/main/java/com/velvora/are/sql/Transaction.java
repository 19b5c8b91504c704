package com.velvora.are.sql;

import com.velvora.are.ARE;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A JDBC connection with helpers that run SQL text and read its results.
 */
public class Transaction {
	/** Character conversion mode of the database (awe.xml DBChange). */
	public static int iChange = 2;
	/** 1 logs each statement (awe.xml TransDebugMode). */
	public static int iDebugMode = 1;
	/** Statement mode (awe.xml StatementMode). */
	public static int iStatementMode = 0;

	public java.sql.Connection conn;

	public Transaction(java.sql.Connection conn) {
		this.conn = conn;
	}

	protected void debug(Object sql) {
		if (iDebugMode == 1)
			ARE.getLog().debug("[SQL] " + sql);
	}

	public int executeSQL(String sql) throws SQLException {
		debug(sql);
		try (Statement st = conn.createStatement()) {
			st.execute(sql);
			return st.getUpdateCount();
		}
	}

	protected ResultSet query(String sql) throws SQLException {
		debug(sql);
		Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		try {
			return st.executeQuery(sql);
		} catch (SQLException e) {
			try {
				st.close();
			} catch (SQLException e2) {
				e.addSuppressed(e2);
			}
			throw e;
		}
	}

	public ASResultSet getResultSet(String sql) throws SQLException {
		return new ASResultSet(query(sql));
	}

	public ASResultSet getASResultSet(String sql) throws SQLException {
		return getResultSet(sql);
	}

	/** The same as getASResultSet. */
	public ASResultSet getASResultSet2(String sql) throws SQLException {
		return getResultSet(sql);
	}

	public String getString(String sql) throws SQLException {
		return first(getStringMatrix(query(sql)));
	}

	public String[] getStringArray(String sql) throws SQLException {
		return column(getStringMatrix(query(sql)));
	}

	public String[][] getStringMatrix(String sql) throws SQLException {
		return getStringMatrix(query(sql));
	}

	/** Reads every row of the result set as strings, then closes it. */
	protected static String[][] getStringMatrix(ResultSet rs) throws SQLException {
		try (Statement st = rs.getStatement()) {
			int n = rs.getMetaData().getColumnCount();
			List<String[]> rows = new ArrayList<String[]>();
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
			rs.close();
			return rows.toArray(new String[0][]);
		}
	}

	/** The first value of the first row, or null when there is no row. */
	protected static String first(String[][] rows) {
		return rows.length == 0 ? null : rows[0][0];
	}

	/** The first column of every row. */
	protected static String[] column(String[][] rows) {
		String[] values = new String[rows.length];
		for (int i = 0; i < rows.length; i++)
			values[i] = rows[i][0];
		return values;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return conn.getMetaData();
	}

	public boolean getAutoCommit() throws SQLException {
		return conn.getAutoCommit();
	}

	public int getTransactionIsolation() throws SQLException {
		return conn.getTransactionIsolation();
	}

	public void commit() throws Exception {
		if (!conn.getAutoCommit())
			conn.commit();
	}

	public void rollback() throws Exception {
		if (!conn.getAutoCommit())
			conn.rollback();
	}

	public void disConnect() throws Exception {
		if (conn != null && !conn.isClosed())
			conn.close();
	}
}
