package com.velvora;

import com.velvora.awe.util.Transaction;

import org.junit.After;
import org.junit.Before;

/**
 * A test on a transaction of the data source als, opened after the start and rolled back after each test.
 */
public abstract class SqlcaTest {
	protected Transaction Sqlca;

	@Before
	public void open() throws Exception {
		TestStart.start();
		Sqlca = Transaction.createTransaction("als");
	}

	@After
	public void close() throws Exception {
		Sqlca.rollback();
		Sqlca.disConnect();
	}
}
