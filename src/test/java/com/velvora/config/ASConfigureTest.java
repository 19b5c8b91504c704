package com.velvora.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvora.TestStart;
import com.velvora.awe.util.Transaction;
import com.velvora.config.check.ASConfigCheck;

import java.util.TreeMap;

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
			// Every item of the code lacks its limit row until the base configuration is set.
			ASConfigCheck check = new ASConfigCheck(Sqlca, "DoFilterType");
			assertFalse(check.getIsSucceed());
			assertEquals("{Area=Null, BeginsWith=Null, Contains=Null, Equals=Null}",
					new TreeMap<Object, Object>(check.getHashValue()).toString());
			check.setBaseConfig();
			assertTrue(new ASConfigCheck(Sqlca, "DoFilterType").getIsSucceed());
			assertEquals("4", Sqlca.getString("select count(*) from Limit_Info where KindCode='DoFilterType'"));
		} finally {
			Sqlca.disConnect();
		}
	}
}
