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
		assertEquals("RL20261201000002", DBFunction.getSerialNo("business_wastebook", "SERIALNO", (Transaction) null));
		assertEquals("XY20261201000001", DBFunction.getSerialNo("LOAN_BALANCE", "PutOutNo", "XY", (Transaction) null));
	}
}
