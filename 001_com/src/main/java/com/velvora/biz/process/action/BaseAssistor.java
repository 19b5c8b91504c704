/*
 * Holds an assistor's JBO transaction, a flag for whether that transaction is new, and the sqlca
 * Transaction. Until their setters are called, the getters return null and isNewTX returns false.
 */
package com.velvora.biz.process.action;

import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.process.Assistor;

/**
 * The configuration of the application's processes with the transactions an assistor works in.
 */
public class BaseAssistor extends BaseBizProcessConfiguration implements Assistor {
	private JBOTransaction tx;
	/**
	 * Only stored and returned here, with no link to tx.
	 */
	private boolean newTX;
	private Transaction sqlca;

	public JBOTransaction getTx() {
		return tx;
	}

	public void setTx(JBOTransaction tx) {
		this.tx = tx;
	}

	public boolean isNewTX() {
		return newTX;
	}

	public void setNewTX(boolean newTX) {
		this.newTX = newTX;
	}

	public Transaction getSqlca() {
		return sqlca;
	}

	public void setSqlca(Transaction sqlca) {
		this.sqlca = sqlca;
	}
}
