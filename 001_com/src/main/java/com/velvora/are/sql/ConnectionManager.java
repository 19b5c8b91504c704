/*
 * Finds data sources in one of two ways: by name from ARE, or in a JNDI directory. It can also
 * open a plain connection through DriverManager. A Transaction is built around a newly opened
 * connection, and the caller owns whatever is returned and must close it.
 */
package com.velvora.are.sql;

import com.velvora.are.ARE;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Opens connections and transactions on ARE's data sources or on a JDBC address.
 */
public class ConnectionManager {

	public static DataSource getDataSource(String name) throws SQLException {
		DataSource ds = ARE.getDataSource(name);
		// A name ARE does not know raises an SQLException, so callers never get a null data
		// source.
		if (ds == null)
			throw new SQLException("DataSource[" + name + "] is not defined");
		return ds;
	}

	/** The data source of the name in the JNDI directory of the context factory at the address. */
	public static DataSource getDataSource(String sContextFactory, String sProviderUrl, String name)
			throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, sContextFactory);
		env.put(Context.PROVIDER_URL, sProviderUrl);
		InitialContext ctx = new InitialContext(env);
		try {
			// If the object bound under the name is not a DataSource, this cast throws
			// ClassCastException.
			return (DataSource) ctx.lookup(name);
		} finally {
			// The directory context is closed whether the lookup succeeds or fails.
			ctx.close();
		}
	}

	public static Transaction getTransaction(DataSource ds) throws SQLException {
		// Each call opens a new connection.
		return new Transaction(ds.getConnection());
	}

	public static java.sql.Connection getConnection(String url, String driver, String user, String password)
			throws SQLException {
		try {
			// Loading the driver class lets it register with DriverManager. A missing class
			// becomes an SQLException.
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new SQLException("JDBC driver[" + driver + "] not found", e);
		}
		return DriverManager.getConnection(url, user, password);
	}

	public static Transaction getTransaction(String url, String driver, String user, String password)
			throws SQLException {
		return new Transaction(getConnection(url, driver, user, password));
	}
}
