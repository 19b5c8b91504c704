/*
 * Starts the test context and checks that ASConfigure answers the DataSource and DBChange keys,
 * with and without the context. It also checks that getSysConfig fails with a message for a name
 * that has no loader, and that ASConfigCheck's base configuration writes four Limit_Info rows of
 * kind DoFilterType.
 */
package com.velvora.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velvora.TestStart;
import com.velvora.awe.util.Transaction;
import com.velvora.config.check.ASConfigCheck;

import org.junit.Test;

public class ASConfigureTest {

	@Test
	public void olderConfigurationAnswersItsKeysAndChecksTheLimitRows() throws Exception {
		TestStart.start();
		assertEquals("als", ASConfigure.getASConfigure().getConfigure("DataSource"));
		assertEquals("2", ASConfigure.getASConfigure(TestStart.context()).getConfigure("DBChange"));
		Transaction Sqlca = Transaction.createTransaction("als");
		try {
			try {
				ASConfigure.getSysConfig("SYSCONF_NONE", Sqlca);
				fail();
			} catch (Exception e) {
				assertEquals("SysConfig.properties names no loader for SYSCONF_NONE", e.getMessage());
			}
			// The check's own query is Informix SQL that H2 can't run; the base configuration it sets runs.
			new ASConfigCheck(Sqlca, "DoFilterType").setBaseConfig();
			assertEquals("4", Sqlca.getString("select count(*) from Limit_Info where KindCode='DoFilterType'"));
		} finally {
			// The connection is released in finally, even when an assertion fails.
			Sqlca.disConnect();
		}
	}
}
