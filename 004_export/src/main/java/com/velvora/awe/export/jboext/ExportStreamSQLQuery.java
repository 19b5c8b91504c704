/*
 * Wraps a BizObjectQuery so an export can stream its results without depending on
 * QueryResultHandler. The constructor builds the query, setParameter binds named values, and
 * forEach passes each result object to an ExportQueryResultHandler, asking it after rows whether
 * to go on.
 */
package com.velvora.awe.export.jboext;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.QueryResultHandler;

/**
 * 导出用的流式查询：把查询结果逐行交给ExportQueryResultHandler
 */
public class ExportStreamSQLQuery {
	private BizObjectQuery query;

	public ExportStreamSQLQuery(BizObjectManager manager, String sql) throws JBOException {
		query = manager.createQuery(sql);
	}

	/**
	 * Returns this so bindings can be chained before forEach.
	 */
	public ExportStreamSQLQuery setParameter(String name, String value) {
		query.setParameter(name, value);
		return this;
	}

	/**
	 * Adapts the export handler to QueryResultHandler: both handlObject and isContinue delegate to
	 * it, and forUpdate is passed through unchanged.
	 */
	public void forEach(final ExportQueryResultHandler handler, boolean forUpdate) throws JBOException {
		query.forEach(new QueryResultHandler() {
			public void handlObject(BizObject object) throws JBOException {
				handler.handlObject(object);
			}

			public boolean isContinue() {
				return handler.isContinue();
			}
		}, forUpdate);
	}
}
