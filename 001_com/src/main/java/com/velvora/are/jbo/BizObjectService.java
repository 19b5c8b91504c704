package com.velvora.are.jbo;

import com.velvora.are.lang.DataElement;

/**
 * The queries and changes of one JBO class, each run in the given transaction or NO_TRANSACTION.
 */
public abstract class BizObjectService {

	/** The JBO class, as jbo.awe.USER_INFO. */
	public abstract String getBizObjectClass();

	public BizObjectManager createManager(JBOTransaction transaction) throws JBOException {
		return JBOFactory.getBizObjectManager(getBizObjectClass(), transaction);
	}

	public QueryResult findObjects(JBOTransaction transaction, QueryResult.Limit limit, String query,
			DataElement... parameters) throws JBOException {
		QueryResult result = new QueryResult();
		result.addAll(QueryResult.apply(limit, query(transaction, query, parameters)).getResultList(false));
		return result;
	}

	/** The first object found, read for update, or null. */
	public BizObject findObjectForUpdate(JBOTransaction transaction, String query, DataElement... parameters)
			throws JBOException {
		return query(transaction, query, parameters).getSingleResult(true);
	}

	public void saveObject(JBOTransaction transaction, BizObject object) throws JBOException {
		createManager(transaction).saveObject(object);
	}

	/** Runs an update query; returns the number of rows changed. */
	public int updateObjects(JBOTransaction transaction, String query, DataElement... parameters)
			throws JBOException {
		return query(transaction, query, parameters).executeUpdate();
	}

	/** Runs a delete query; returns the number of rows deleted. */
	public int deleteObjects(JBOTransaction transaction, String query, DataElement... parameters)
			throws JBOException {
		return updateObjects(transaction, query, parameters);
	}

	private BizObjectQuery query(JBOTransaction transaction, String query, DataElement... parameters)
			throws JBOException {
		BizObjectQuery q = createManager(transaction).createQuery(query);
		for (DataElement p : parameters)
			q.setParameter(p);
		return q;
	}
}
