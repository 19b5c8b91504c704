package com.velvora.are.sql;

import static org.junit.Assert.assertEquals;

import com.velvora.are.ARE;
import com.velvora.awe.Configure;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class DBFunctionTest {

	@BeforeClass
	public static void start() {
		ARE.init("WebContent/WEB-INF/etc/are.xml");
		Configure.getInstance(new MockServletContext("WebContent", new FileSystemResourceLoader()), "/WEB-INF/etc/awe.xml");
	}

	@Test
	public void serialNumbersAreConsecutivePerTableAndColumn() throws Exception {
		// The date part is the business date of PLOAN_SETUP (2026/12/01).
		assertEquals("RL20261201000001", DBFunction.getSerialNo("BUSINESS_WASTEBOOK", "SerialNo", (Transaction) null));
		assertEquals("RL20261201000002", DBFunction.getSerialNo("business_wastebook", "SERIALNO", (Transaction) null));
		assertEquals("XY20261201000001", DBFunction.getSerialNo("LOAN_BALANCE", "PutOutNo", "XY", (Transaction) null));
	}
}
