package com.velvora.are.jbo;

/**
 * Takes the objects of a query one by one, as BizObjectQuery.forEach reads them.
 */
public interface QueryResultHandler {
	void handlObject(BizObject object) throws JBOException;

	/** Asked before each row; false ends the reading. */
	boolean isContinue();
}
