package com.velvora.are.sql.tools;

import com.velvora.are.ARE;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.DataElementSet;
import com.velvora.are.lang.element.ListDataElementSet;
import com.velvora.are.sql.Connection;
import com.velvora.are.sql.Query;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one SQL statement with named parameters (:Name) on a data source, in its own connection.
 */
public class SqlUtil {

	/** The rows of a query, each a set of its columns by label. */
	public static class Result {
		private final List<DataElementSet> rows;

		Result(List<DataElementSet> rows) {
			this.rows = rows;
		}

		public List<DataElementSet> getResultList() {
			return rows;
		}

		/** The first row, or null if there is none. */
		public DataElementSet getResult() {
			return rows.isEmpty() ? null : rows.get(0);
		}

		/** The text of the first column of the first row, or null if there is no row. */
		public String getString() {
			return rows.isEmpty() ? null : rows.get(0).getElements()[0].getString();
		}
	}

	public static Result getResult(String dataSource, String sql, DataElement[] params) throws SQLException {
		List<DataElementSet> rows = new ArrayList<DataElementSet>();
		try (Connection conn = ARE.getDBConnection(dataSource); Query q = query(conn, sql, params);
				ResultSet rs = q.getResultSet()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				DataElementSet row = new ListDataElementSet();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.putElement(md.getColumnLabel(i), rs.getString(i));
				rows.add(row);
			}
		}
		return new Result(rows);
	}

	public static Result getResult(String dataSource, String sql, DataElementSet params) throws SQLException {
		return getResult(dataSource, sql, params.getElements());
	}

	public static int executeUpdate(String dataSource, String sql, DataElement[] params) throws SQLException {
		try (Connection conn = ARE.getDBConnection(dataSource); Query q = query(conn, sql, params)) {
			return q.executeUpdate();
		}
	}

	public static int executeUpdate(String dataSource, String sql, DataElementSet params) throws SQLException {
		return executeUpdate(dataSource, sql, params.getElements());
	}

	private static Query query(Connection conn, String sql, DataElement[] params) throws SQLException {
		ARE.getLog().debug("[SQL] " + sql);
		Query q = conn.createQuery(sql);
		for (DataElement p : params)
			q.setParameter(p.getName(), p.getValue());
		return q;
	}
}
