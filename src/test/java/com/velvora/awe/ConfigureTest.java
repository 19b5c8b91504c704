/*
 * Tests that configuration lookups fall back to the given default or to an empty string when a key
 * is missing or its value is not usable.
 */
package com.velvora.awe;

import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;

import org.junit.Test;

public class ConfigureTest {

	@Test
	public void missingAndMalformedValuesFallBack() throws Exception {
		TestStart.start();
		Configure configure = Configure.getInstance();
		// DBChange is configured as 2, so the default 0 is ignored.
		assertEquals(2, configure.getParameter("DBChange", 0));
		assertEquals("", configure.getConfigure("NoSuchKey"));
		assertEquals("x", configure.getConfigure("NoSuchKey", "x"));
		// RunMode gives the default 7, which the test name puts down to its value not being a
		// usable number.
		assertEquals(7, configure.getParameter("RunMode", 7));
	}
}
