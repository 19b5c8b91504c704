/*
 * Hands out one connection per data source and ends them all together. A manager asks
 * getConnection for its data source; join adds the connection of an SQL transaction; commit or
 * rollback then ends every connection held and resets the transaction so it can be used again. For
 * NO_TRANSACTION nothing is kept, so each call gets its own connection.
 */
package com.velvora.are.jbo;

import com.velvora.are.ARE;
import com.velvora.are.security.AppContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The transaction JBOFactory creates; commit and rollback end it and close its own connections.
 */
class DefaultJBOTransaction implements JBOTransaction {
	/** False only for NO_TRANSACTION. */
	private final boolean transactional;
	private final Map<String, Connection> connections = new HashMap<String, Connection>();
	/** Connections of joined SQL transactions: committed here, closed by their owners. */
	private final List<Connection> joined = new ArrayList<Connection>();
	private AppContext appContext;

	DefaultJBOTransaction(boolean transactional) {
		this.transactional = transactional;
	}

	public synchronized Connection getConnection(String dataSourceName) throws JBOException {
		Connection conn = connections.get(dataSourceName);
		try {
			if (conn == null) {
				conn = ARE.getDBConnection(dataSourceName);
				// Not stored and autocommit left as the pool gives it, so NO_TRANSACTION never
				// ends or closes this connection.
				if (!transactional)
					return conn;
				conn.setAutoCommit(false);
				connections.put(dataSourceName, conn);
			}
			return conn;
		} catch (SQLException e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, "Cannot connect to", dataSourceName);
		}
	}

	/** The SQL transaction's connection also serves JBO's data source if none is open yet. */
	public synchronized void join(com.velvora.are.sql.Transaction transaction) {
		if (!transactional)
			return;
		joined.add(transaction.conn);
		// A JBO connection opened before the join stays in use, and the joined connection is then
		// only committed or rolled back here.
		if (!connections.containsKey(BizObjectManager.DATABASE))
			connections.put(BizObjectManager.DATABASE, transaction.conn);
	}

	public void commit() throws JBOException {
		end(true);
	}

	public void rollback() throws JBOException {
		end(false);
	}

	public void setAppContext(AppContext context) {
		appContext = context;
	}

	private synchronized void end(boolean commit) throws JBOException {
		// The set holds a joined connection that also serves DATABASE only once, so it is
		// committed once.
		Set<Connection> all = new LinkedHashSet<Connection>(connections.values());
		all.addAll(joined);
		SQLException error = null;
		for (Connection conn : all) {
			try {
				if (commit)
					conn.commit();
				else
					conn.rollback();
			} catch (SQLException e) {
				// Ending goes on for the other connections; only the last failure is reported
				// after all are done.
				error = e;
			}
			try {
				if (!joined.contains(conn))
					conn.close();
			} catch (SQLException e) {
				ARE.getLog().warn("[JBO] close connection", e);
			}
		}
		// Clearing lets the next getConnection open fresh connections after the end.
		connections.clear();
		joined.clear();
		if (error != null)
			throw new JBOException(JBOException.DATABASE_ERROR, error, commit ? "Commit failed" : "Rollback failed",
					appContext == null ? "" : "for " + appContext.getOperator());
	}
}
