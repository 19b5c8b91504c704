/*
 * Maps JBO classes to database tables and hands out their managers, queries and transactions. A
 * class is built on first request from the JDBC metadata of the "als" data source and cached until
 * shutdown, so a restart rereads it. Managers get a fresh manager over the cached class;
 * getBizObjectManager with a transaction sets that transaction on the manager.
 */
package com.velvora.are.jbo;

import com.velvora.are.ARE;
import com.velvora.are.AREService;
import com.velvora.are.lang.DataElement;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds JBO classes and gives their managers, queries and transactions; as the ARE service JBO,
 * a restart reads the classes again from the database.
 */
public class JBOFactory implements AREService {
	private static final JBOFactory factory = new JBOFactory();
	/**
	 * Cache by class name as asked for; shutdown empties it.
	 */
	private static final Map<String, BizObjectClass> classes = new ConcurrentHashMap<String, BizObjectClass>();

	/** The classes are read when first asked for. */
	public void init() {
	}

	public void shutdown() {
		classes.clear();
	}

	public static JBOFactory getFactory() {
		return factory;
	}

	public BizObjectManager getManager(String className) throws JBOException {
		return new BizObjectManager(getBizObjectClass(className));
	}

	public BizObjectClass getClass(String className) throws JBOException {
		return getBizObjectClass(className);
	}

	public JBOTransaction createTransaction() {
		return new DefaultJBOTransaction(true);
	}

	public static JBOTransaction createJBOTransaction() {
		return factory.createTransaction();
	}

	public static BizObjectManager getBizObjectManager(String className) throws JBOException {
		return factory.getManager(className);
	}

	/** A manager that works in the transaction. */
	public static BizObjectManager getBizObjectManager(String className, JBOTransaction transaction)
			throws JBOException {
		// Joining sets the manager's transaction, so its queries run there too.
		BizObjectManager m = factory.getManager(className);
		transaction.join(m);
		return m;
	}

	public static BizObjectManager getBizObjectManager(JBOTransaction transaction, String className)
			throws JBOException {
		return getBizObjectManager(className, transaction);
	}

	public static BizObjectQuery createBizObjectQuery(String className, String query) throws JBOException {
		return factory.getManager(className).createQuery(query);
	}

	/**
	 * The class jbo.group.TABLE maps the table TABLE of the data source "als"; its attributes are
	 * the columns and its key the primary key, read once from the database's metadata.
	 */
	public static BizObjectClass getBizObjectClass(String className) throws JBOException {
		// Two threads asking at once may both load the class; the later put replaces the earlier.
		BizObjectClass c = classes.get(className);
		if (c == null) {
			c = load(className);
			classes.put(className, c);
		}
		return c;
	}

	/** Reads the table of the class from the metadata of the data source. */
	private static BizObjectClass load(String className) throws JBOException {
		// The last segment, upper-cased: "jbo.awe.USER_INFO" gives USER_INFO.
		String table = className.substring(className.lastIndexOf('.') + 1).toUpperCase();
		try (Connection conn = ARE.getDBConnection(BizObjectManager.DATABASE)) {
			DatabaseMetaData md = conn.getMetaData();
			// In metadata patterns "_" matches any one character, so it is escaped: with the
			// escape "\", USER_INFO becomes USER\_INFO and does not match USERXINFO.
			String pattern = table.replace("_", md.getSearchStringEscape() + "_");
			String schema = null, label = null;
			try (ResultSet rs = md.getTables(null, null, pattern, null)) {
				// The first schema other than INFORMATION_SCHEMA that has the table wins, in the
				// order the driver lists them, and its remarks become the class label.
				while (schema == null && rs.next())
					if (!"INFORMATION_SCHEMA".equals(rs.getString("TABLE_SCHEM"))) {
						schema = rs.getString("TABLE_SCHEM");
						label = rs.getString("REMARKS");
					}
			}
			if (schema == null)
				throw new JBOClassNotFoundException(className);
			List<DataElement> attributes = new ArrayList<DataElement>();
			Set<String> required = new HashSet<String>();
			// Columns are read only from the schema found, so a table of the same name elsewhere
			// adds nothing.
			try (ResultSet rs = md.getColumns(null, schema, pattern, null)) {
				while (rs.next()) {
					DataElement a = new DataElement(rs.getString("COLUMN_NAME"),
							BizObjectClass.typeOf(rs.getInt("DATA_TYPE")), rs.getInt("COLUMN_SIZE"));
					String remarks = rs.getString("REMARKS");
					if (remarks != null && remarks.length() > 0)
						a.setLabel(remarks);
					// A NOT NULL column is a required attribute; columns of unknown nullability
					// are not.
					if (rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls)
						required.add(a.getName());
					attributes.add(a);
				}
			}
			// The TreeMap orders a composite key by KEY_SEQ, so key columns given as 2, 1 come out
			// in declared order 1, 2; a table with no primary key gets an empty key.
			Map<Integer, String> keys = new TreeMap<Integer, String>();
			// getPrimaryKeys takes the exact table name, not a pattern, so the unescaped name is
			// passed.
			try (ResultSet rs = md.getPrimaryKeys(null, schema, table)) {
				while (rs.next())
					keys.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
			}
			ARE.getLog().debug("[JBO] " + className + " maps " + schema + "." + table + attributes + " key " + keys.values());
			// An empty table remark gives a null label.
			return new BizObjectClass(className, table, label == null || label.length() == 0 ? null : label,
					attributes.toArray(new DataElement[attributes.size()]),
					keys.values().toArray(new String[keys.size()]), required);
		} catch (SQLException e) {
			// JBOClassNotFoundException is not an SQLException, so it passes through unchanged;
			// only database errors are wrapped.
			throw new JBOException(JBOException.DATABASE_ERROR, e, "Cannot read table of", className, e.getMessage());
		}
	}
}
