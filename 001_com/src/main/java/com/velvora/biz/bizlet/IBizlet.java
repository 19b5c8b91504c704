package com.velvora.biz.bizlet;

import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;

/**
 * Contract for a unit of business logic: the executor binds it, passes attributes in, then calls
 * run with either a SQL or a JBO transaction.
 */
public interface IBizlet {
	void init(BizletExecutor exe);
	
	void setAttribute(String sKey, Object oValue) throws Exception;
	
	Object getAttribute(String sKey) throws Exception;
	
	Object run(Transaction Sqlca) throws Exception;
	
	Object run(JBOTransaction jboTrans) throws Exception;
	
	ASValuePool getAttributes() throws Exception;
	
	void initAttributes(ASValuePool attrs) throws Exception;
}
