package com.velvora.are.jbo;

import com.velvora.are.ARE;
import com.velvora.are.jbo.impl.BizObjectTableMapper;
import com.velvora.are.lang.DataElement;
import com.velvora.are.sql.tools.DBKeyUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Creates, reads, saves and deletes the objects of one JBO class in its table.
 */
public class BizObjectManager implements BizObjectTableMapper, KeyGenerator {
	/** The data source of every JBO class. */
	static final String DATABASE = "als";

	private final BizObjectClass managedClass;
	/** Set by JBOTransaction.join; without it each call runs on its own autocommitted connection. */
	JBOTransaction transaction;

	BizObjectManager(BizObjectClass managedClass) {
		this.managedClass = managedClass;
	}

	public BizObjectClass getManagedClass() {
		return managedClass;
	}

	/** The class name. */
	public String getId() {
		return managedClass.getAbsoluteName();
	}

	/** The name of the data source (ARE.getDBConnection). */
	public String getDatabase() {
		return DATABASE;
	}

	public BizObjectQuery createQuery(String query) throws JBOException {
		return new BizObjectQuery(this, query);
	}

	/** A new object with every attribute of the class, all null. */
	public BizObject newObject() {
		return new BizObject(managedClass, BizObject.copy(managedClass.getAttributes()), BizObject.STATE_NEW);
	}

	/** A new object that also has the extra attributes, which are not saved. */
	public BizObject newObject(DataElement[] extra) {
		List<DataElement> attributes = BizObject.copy(managedClass.getAttributes());
		for (DataElement e : extra)
			if (managedClass.indexOfAttribute(e.getName()) < 0)
				attributes.add(e.clone());
		return new BizObject(managedClass, attributes, BizObject.STATE_NEW);
	}

	/** A key of the class, without values. */
	public BizObjectKey getKey() {
		return new BizObjectKey(managedClass);
	}

	/** The object with the key, or null if there is none. */
	public BizObject getObject(BizObjectKey key) throws JBOException {
		BizObjectQuery q = createQuery(keyCondition(key, true));
		for (DataElement k : key.getAttributes())
			q.setParameter(k.getName(), k.getValue());
		return q.getSingleResult(false);
	}

	/**
	 * Inserts a new object, making its key first if the key is a single empty attribute; updates
	 * any other object by its key, writing the attributes it has.
	 */
	public void saveObject(BizObject object) throws JBOException {
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		String sql;
		if (object.state == BizObject.STATE_NEW) {
			BizObjectKey key = object.getKey();
			if (key.getAttributes().length == 1 && key.getAttribute(0).isNull()) {
				key = generateKey(object);
				if (key != null)
					object.setAttributeValue(key.getAttribute(0).getName(), key.getAttribute(0).getValue());
			}
			StringBuilder marks = new StringBuilder();
			for (DataElement a : object.getAttributes()) {
				DataElement c = managedClass.getColumn(a.getName());
				if (c != null && !a.isNull()) {
					columns.add(c.getName());
					values.add(a.getValue());
					marks.append(marks.length() == 0 ? "?" : ",?");
				}
			}
			sql = "INSERT INTO " + managedClass.table + " (" + String.join(",", columns) + ") VALUES (" + marks + ")";
		} else {
			BizObjectKey key = object.getKey();
			for (DataElement a : object.getAttributes()) {
				DataElement c = managedClass.getColumn(a.getName());
				if (c != null && key.getAttribute(c.getName()) == null) {
					columns.add(c.getName() + "=?");
					values.add(a.getValue());
				}
			}
			if (columns.isEmpty())
				return;
			sql = "UPDATE " + managedClass.table + " SET " + String.join(",", columns) + " WHERE " + keyCondition(key, false);
			addKeyValues(key, values);
		}
		execute(sql, values);
		object.state = BizObject.STATE_SAVED;
	}

	public void deleteObject(BizObject object) throws JBOException {
		deleteObject(object.getKey());
	}

	public void deleteObject(BizObjectKey key) throws JBOException {
		List<Object> values = new ArrayList<Object>();
		addKeyValues(key, values);
		execute("DELETE FROM " + managedClass.table + " WHERE " + keyCondition(key, false), values);
	}

	/**
	 * A key for a new object whose key is a single attribute: the next number for a numeric key,
	 * else a serial (DBKeyUtil). Null for a key of several attributes or of another type.
	 */
	public BizObjectKey generateKey(BizObject object) throws JBOException {
		BizObjectKey key = getKey();
		if (key.getAttributes().length != 1)
			return null;
		DataElement k = key.getAttribute(0);
		if (k.getType() == DataElement.STRING)
			k.setValue(DBKeyUtil.getSerialNo(""));
		else if (k.getType() == DataElement.INT || k.getType() == DataElement.LONG) {
			String sql = "SELECT MAX(" + k.getName() + ") FROM " + managedClass.table;
			Connection conn = open();
			try (PreparedStatement ps = prepare(conn, sql, new ArrayList<Object>()); ResultSet rs = ps.executeQuery()) {
				rs.next();
				k.setValue(rs.getLong(1) + 1);
			} catch (SQLException e) {
				throw new JBOException(JBOException.DATABASE_ERROR, e, sql, e.getMessage());
			} finally {
				close(conn);
			}
		} else
			return null;
		return key;
	}

	public String getTable() {
		return managedClass.table;
	}

	public String getColumnOfAttribute(String attribute) {
		DataElement c = managedClass.getColumn(attribute);
		return c == null ? attribute : c.getName();
	}

	/** Null: each class has its whole table. */
	public String getFilterColumn() {
		return null;
	}

	public String getFilterValue() {
		return null;
	}

	public int getTableNameCase() {
		return 1;
	}

	/** "K1=? AND K2=?", or "K1=:K1 AND K2=:K2" if named; an error for a class without key. */
	private String keyCondition(BizObjectKey key, boolean named) throws JBOException {
		if (key.getAttributes().length == 0)
			throw new JBOException(JBOException.NO_KEY, managedClass.getAbsoluteName(), "has no key");
		StringBuilder sb = new StringBuilder();
		for (DataElement k : key.getAttributes())
			sb.append(sb.length() == 0 ? "" : " AND ").append(k.getName()).append(named ? "=:" + k.getName() : "=?");
		return sb.toString();
	}

	private void addKeyValues(BizObjectKey key, List<Object> values) {
		for (DataElement k : key.getAttributes())
			values.add(k.getValue());
	}

	private void execute(String sql, List<Object> values) throws JBOException {
		Connection conn = open();
		try (PreparedStatement ps = prepare(conn, sql, values)) {
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, sql, e.getMessage());
		} finally {
			close(conn);
		}
	}

	boolean inTransaction() {
		return transaction != null && transaction != JBOTransaction.NO_TRANSACTION;
	}

	/** The transaction's connection, or a new autocommitted one. */
	Connection open() throws JBOException {
		if (inTransaction())
			return transaction.getConnection(DATABASE);
		try {
			return ARE.getDBConnection(DATABASE);
		} catch (SQLException e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, "Cannot connect to", DATABASE);
		}
	}

	/** Closes a connection that open() made outside a transaction. */
	void close(Connection conn) {
		if (!inTransaction())
			try {
				conn.close();
			} catch (SQLException e) {
				ARE.getLog().warn("[JBO] close connection", e);
			}
	}

	/** Prepares the SQL with the values in order; dates go as timestamps. */
	static PreparedStatement prepare(Connection conn, String sql, List<Object> values) throws SQLException {
		if (ARE.getLog().isDebugEnabled())
			ARE.getLog().debug("[JBO] " + sql + " " + values);
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++) {
			Object v = values.get(i);
			if (v instanceof DataElement)
				v = ((DataElement) v).getValue();
			if (v instanceof Date && !(v instanceof java.sql.Date || v instanceof Timestamp))
				v = new Timestamp(((Date) v).getTime());
			ps.setObject(i + 1, v);
		}
		return ps;
	}

	public String toString() {
		return "BizObjectManager[" + managedClass.getAbsoluteName() + "]";
	}
}
