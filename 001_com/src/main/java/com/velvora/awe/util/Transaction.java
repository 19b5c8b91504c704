package com.velvora.awe.util;

import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.security.AppContext;
import com.velvora.are.sql.ConnectionManager;

import java.sql.SQLException;

/**
 * A transaction on one data source, outside autocommit, that also runs SqlObjects. It is a
 * JBOTransaction too: managers that join it work on its connection.
 */
public class Transaction extends com.velvora.are.sql.Transaction implements JBOTransaction {

	public Transaction(java.sql.Connection conn) {
		super(conn);
	}

	/** Opens a transaction on the data source; a failure to connect is unchecked. */
	public static Transaction createTransaction(String dataSource) {
		try {
			java.sql.Connection conn = ConnectionManager.getDataSource(dataSource).getConnection();
			conn.setAutoCommit(false);
			return new Transaction(conn);
		} catch (SQLException e) {
			throw new IllegalStateException("DataSource[" + dataSource + "]: " + e.getMessage(), e);
		}
	}

	/** Plain SQL on the JBO transaction's connection to the default data source. */
	public static Transaction createTransaction(JBOTransaction tx) throws JBOException {
		return new Transaction(tx.getConnection("als"));
	}

	public java.sql.Connection getConnection(String dataSourceName) {
		return conn;
	}

	/** Only a transaction on this same connection can join. */
	public void join(com.velvora.are.sql.Transaction transaction) throws JBOException {
		if (transaction.conn != conn)
			throw new JBOException(JBOException.DATABASE_ERROR, "Cannot join another connection");
	}

	public void setAppContext(AppContext context) {
	}

	public void commit() throws JBOException {
		try {
			super.commit();
		} catch (Exception e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, "commit");
		}
	}

	public void rollback() throws JBOException {
		try {
			super.rollback();
		} catch (Exception e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, "rollback");
		}
	}

	public void disConnect() throws JBOException {
		try {
			super.disConnect();
		} catch (Exception e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, "disConnect");
		}
	}

	/** Text for the database: JDBC encodes Java's Unicode strings itself, so it stays as it is. */
	public String convertAmarStr2DBStr(String s) {
		return s;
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
