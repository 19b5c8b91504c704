/*
 * Tests serial numbers built from a prefix, the business date and a six-digit counter kept per
 * table and column in OBJECT_MAXSN. The program is started once before the tests.
 */
package com.velvora.are.sql;

import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;

import org.junit.BeforeClass;
import org.junit.Test;

public class DBFunctionTest {

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
	}

	@Test
	public void serialNumbersAreConsecutivePerTableAndColumn() throws Exception {
		// The date part is the business date of PLOAN_SETUP (2026/12/01).
		assertEquals("RL20261201000001", DBFunction.getSerialNo("BUSINESS_WASTEBOOK", "SerialNo", (Transaction) null));
		// Table and column names are matched without regard to case, so this call continues the
		// counter of the call above.
		assertEquals("RL20261201000002", DBFunction.getSerialNo("business_wastebook", "SERIALNO", (Transaction) null));
		// A given prefix replaces RL, and LOAN_BALANCE.PutOutNo has its own counter starting at 1.
		assertEquals("XY20261201000001", DBFunction.getSerialNo("LOAN_BALANCE", "PutOutNo", "XY", (Transaction) null));
	}

	@Test
	public void storedNullMaxSerialNoIsReplacedByTheNextNumber() throws Exception {
		com.velvora.awe.util.Transaction Sqlca = com.velvora.awe.util.Transaction.createTransaction("als");
		try {
			// A counter row without MaxSerialNo, committed so the call below can see it.
			Sqlca.executeSQL("insert into OBJECT_MAXSN (TableName,ColumnName) values ('FINANCE_ITEM','ITEMNO')");
			Sqlca.commit();
			assertEquals("RL20261201000001", DBFunction.getSerialNo("FINANCE_ITEM", "ItemNo", (Transaction) null));
			// The first number generated is stored back into the row that held null.
			assertEquals("RL20261201000001", Sqlca.getString("select MaxSerialNo from OBJECT_MAXSN where TableName='FINANCE_ITEM'"));
		} finally {
			// Removes the row so repeated runs start from the same state.
			Sqlca.executeSQL("delete from OBJECT_MAXSN where TableName='FINANCE_ITEM'");
			Sqlca.commit();
			Sqlca.disConnect();
		}
	}
}
