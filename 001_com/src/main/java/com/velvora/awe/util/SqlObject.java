package com.velvora.awe.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An SQL text with named parameters (:Name), run as a JDBC prepared statement.
 */
public class SqlObject {
	private final String sql;
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public SqlObject(String sql) {
		this.sql = sql;
	}

	public SqlObject setParameter(String name, Object value) {
		parameters.put(name, value);
		return this;
	}

	/** The table of a JBO class name: jbo.group.TABLE gives TABLE. */
	public static String getTable(String jboClass) {
		return jboClass.substring(jboClass.lastIndexOf('.') + 1);
	}

	/** Replaces each :Name outside quotes with ? and binds the values in their order. */
	public PreparedStatement prepare(java.sql.Connection conn) throws SQLException {
		StringBuilder run = new StringBuilder();
		List<String> names = new ArrayList<String>();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			if (!quoted && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
				int j = i + 1;
				while (j < sql.length() && Character.isJavaIdentifierPart(sql.charAt(j)))
					j++;
				names.add(sql.substring(i + 1, j));
				run.append('?');
				i = j - 1;
			} else
				run.append(c);
		}
		PreparedStatement ps = conn.prepareStatement(run.toString());
		for (int i = 0; i < names.size(); i++) {
			if (!parameters.containsKey(names.get(i))) {
				ps.close();
				throw new SQLException("Parameter[" + names.get(i) + "] is not set: " + sql);
			}
			ps.setObject(i + 1, parameters.get(names.get(i)));
		}
		return ps;
	}

	public String toString() {
		return sql + " " + parameters;
	}
}
