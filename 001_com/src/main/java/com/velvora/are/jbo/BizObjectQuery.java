package com.velvora.are.jbo;

import com.velvora.are.jbo.ql.Element;
import com.velvora.are.jbo.ql.JBOClass;
import com.velvora.are.jbo.ql.Parser;
import com.velvora.are.lang.DataElement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JBO query of a manager's class, run as SQL on the mapped tables in the manager's transaction.
 */
public class BizObjectQuery {
	private final BizObjectManager manager;
	private final String query;
	/** The SQL, with ? for each parameter in parameterNames. */
	private final String sql;
	private final List<String> parameterNames = new ArrayList<String>();
	/** Values by upper-case parameter name. */
	private final Map<String, Object> parameters = new HashMap<String, Object>();
	private int firstResult;
	private int maxResults;

	BizObjectQuery(BizObjectManager manager, String query) throws JBOException {
		this.manager = manager;
		this.query = query;
		StringBuilder sb = new StringBuilder();
		for (Element e : Parser.parseQuery(manager.getManagedClass(), query).getElementSequence()) {
			if (sb.length() > 0)
				sb.append(' ');
			if (e.getType() == Element.CLASS)
				sb.append(JBOFactory.getBizObjectClass(((JBOClass) e).getName()).table).append(' ')
						.append(((JBOClass) e).getAlias());
			else if (e.getType() == Element.PARAMETER) {
				sb.append('?');
				parameterNames.add(e.getExpression().toUpperCase());
			} else
				sb.append(e.getOfficalExpression());
		}
		sql = sb.toString();
	}

	/** Sets the parameter :name; a leading ":" in the name is ignored, and so is case. */
	public BizObjectQuery setParameter(String name, Object value) {
		parameters.put((name.startsWith(":") ? name.substring(1) : name).toUpperCase(), value);
		return this;
	}

	/** Sets the parameter named as the element to its value. */
	public BizObjectQuery setParameter(DataElement parameter) {
		return setParameter(parameter.getName(), parameter.getValue());
	}

	/** Skips that many rows of the result. */
	public BizObjectQuery setFirstResult(int firstResult) {
		this.firstResult = firstResult;
		return this;
	}

	/** Reads at most that many rows; 0 reads all. */
	public BizObjectQuery setMaxResults(int maxResults) {
		this.maxResults = maxResults;
		return this;
	}

	public List<BizObject> getResultList(boolean forUpdate) throws JBOException {
		final List<BizObject> list = new ArrayList<BizObject>();
		forEach(new QueryResultHandler() {
			public void handlObject(BizObject object) {
				list.add(object);
			}

			public boolean isContinue() {
				return true;
			}
		}, forUpdate);
		return list;
	}

	/** The first object of the result, or null if there is none. */
	public BizObject getSingleResult(boolean forUpdate) throws JBOException {
		int max = maxResults;
		maxResults = 1;
		try {
			List<BizObject> list = getResultList(forUpdate);
			return list.isEmpty() ? null : list.get(0);
		} finally {
			maxResults = max;
		}
	}

	public BizObject getSingleResult() throws JBOException {
		return getSingleResult(false);
	}

	/** The number of rows of the query, without first and max results. */
	public int getTotalCount() throws JBOException {
		return (int) number("SELECT COUNT(*) FROM (" + sql + ") T_");
	}

	/** The sum of a column of the result, written as the query names it ("O.Sum" reads Sum). */
	public double getSumOf(String attribute) throws JBOException {
		return number("SELECT SUM(" + attribute.substring(attribute.lastIndexOf('.') + 1) + ") FROM (" + sql + ") T_");
	}

	/** Runs an update or delete query; returns the number of rows changed. */
	public int executeUpdate() throws JBOException {
		Connection conn = manager.open();
		try (PreparedStatement ps = prepare(conn, sql, null)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, sql, e.getMessage());
		} finally {
			manager.close(conn);
		}
	}

	/**
	 * Hands the objects of the result to the handler one by one, while it wants more. forUpdate
	 * locks the rows when the query runs in a transaction.
	 */
	public void forEach(QueryResultHandler handler, boolean forUpdate) throws JBOException {
		String s = sql;
		List<Object> extra = new ArrayList<Object>();
		if (firstResult > 0) {
			s += " OFFSET ? ROWS";
			extra.add(firstResult);
		}
		if (maxResults > 0) {
			s += " FETCH NEXT ? ROWS ONLY";
			extra.add(maxResults);
		}
		if (forUpdate && manager.inTransaction())
			s += " FOR UPDATE";
		Connection conn = manager.open();
		try (PreparedStatement ps = prepare(conn, s, extra); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			// Columns of the class keep its types and labels; others take the JDBC type.
			DataElement[] prototypes = new DataElement[md.getColumnCount()];
			for (int i = 0; i < prototypes.length; i++) {
				String label = md.getColumnLabel(i + 1);
				DataElement a = manager.getManagedClass().getColumn(label);
				prototypes[i] = a != null ? a
						: new DataElement(label, BizObjectClass.typeOf(md.getColumnType(i + 1)), md.getPrecision(i + 1));
			}
			while (handler.isContinue() && rs.next()) {
				List<DataElement> attributes = BizObject.copy(prototypes);
				for (int i = 0; i < prototypes.length; i++)
					attributes.get(i).setValue(
							prototypes[i].getType() == DataElement.STRING ? rs.getString(i + 1) : rs.getObject(i + 1));
				handler.handlObject(new BizObject(manager.getManagedClass(), attributes, BizObject.STATE_SAVED));
			}
		} catch (SQLException e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, s, e.getMessage());
		} finally {
			manager.close(conn);
		}
	}

	private double number(String s) throws JBOException {
		Connection conn = manager.open();
		try (PreparedStatement ps = prepare(conn, s, null); ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getDouble(1);
		} catch (SQLException e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, s, e.getMessage());
		} finally {
			manager.close(conn);
		}
	}

	/** Binds the parameters in the order of the SQL, then the extra values. */
	private PreparedStatement prepare(Connection conn, String s, List<Object> extra) throws SQLException, JBOException {
		List<Object> values = new ArrayList<Object>();
		for (String name : parameterNames) {
			if (!parameters.containsKey(name))
				throw new JBOException(JBOException.PARAMETER_NOT_SET, "Parameter", name, "is not set in", query);
			values.add(parameters.get(name));
		}
		if (extra != null)
			values.addAll(extra);
		return BizObjectManager.prepare(conn, s, values);
	}

	public String toString() {
		return query;
	}
}
