package com.velvora.are.jbo;

import com.velvora.are.security.AppContext;

/**
 * A transaction that managers join: one connection per data source, committed or rolled back together.
 */
public interface JBOTransaction {
	/** No transaction: what joins it runs each call on its own autocommitted connection. */
	JBOTransaction NO_TRANSACTION = new DefaultJBOTransaction(false);

	/**
	 * The transaction's connection to the data source, opened on first use with autocommit off.
	 * NO_TRANSACTION gives a new autocommitted connection, which the caller closes.
	 */
	java.sql.Connection getConnection(String dataSourceName) throws JBOException;

	/** Makes the SQL transaction commit and roll back with this one. */
	void join(com.velvora.are.sql.Transaction transaction) throws JBOException;

	void commit() throws JBOException;

	void rollback() throws JBOException;

	/** Who works in this transaction. */
	void setAppContext(AppContext context);

	/** Runs the manager's work, and that of the queries it creates, in this transaction. */
	default void join(BizObjectManager manager) {
		manager.transaction = this;
	}
}
