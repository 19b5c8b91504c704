/*
 * Tests reading POL_DEF attributes through PolicyReader and Policy. It covers the int argument
 * that decides whether a value P01 lacks is looked for further up, a champion policy that takes
 * the parent's place, and the error for an unknown policy. The second test reloads the policy
 * cache after changing the table, and reloads it again after its rollback.
 */
package com.velvora.biz.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.velvora.TestStart;
import com.velvora.awe.util.Transaction;

import org.junit.Test;

public class PolicyTest {

	@Test
	public void policyAttributeFallsBackToItsParent() throws Exception {
		TestStart.start();
		Transaction Sqlca = Transaction.createTransaction("als");
		try {
			PolicyReader reader = new PolicyReader();
			assertEquals("1000000", reader.read(Sqlca, "P01", "POL_DEF.CreditLineCeiling", 1));
			assertEquals("R01", reader.read(Sqlca, "P01", "POL_DEF.ScoreCard1", 1));
			// With 0, ScoreCard1 is null for P01 itself; with 1 on the line above, R01 is found
			// further up.
			assertNull(reader.read(Sqlca, "P01", "POL_DEF.ScoreCard1", 0));
			assertEquals("T01", Policy.getAttribute(Sqlca, "P01", "POL_DEF.AutoCrDecision", 2));
		} finally {
			Sqlca.disConnect();
		}
	}

	@Test
	public void championIsAskedOnceInsteadOfTheParent() throws Exception {
		TestStart.start();
		Transaction Sqlca = Transaction.createTransaction("als");
		try {
			Sqlca.executeSQL("insert into POL_DEF (PolicyID,PolicyName,SortNo,EffStatus,RateRule) values ('P09','挑战者','00','1','LPR+50')");
			Sqlca.executeSQL("update POL_DEF set ChampionID='P09' where PolicyID='P01'");
			// The cache is reloaded so that the new champion P09 is seen by the reads that follow.
			new PolicyLoader().loadConfig(Sqlca);
			assertEquals("LPR+50", Policy.getAttribute(Sqlca, "P01", "POL_DEF.RateRule", 1));
			// The parent P00 holds ScoreCard1, but with a champion it is not asked.
			assertNull(Policy.getAttribute(Sqlca, "P01", "POL_DEF.ScoreCard1", 1));
			try {
				new PolicyReader().read(Sqlca, "P99", "POL_DEF.RateRule", 1);
				fail();
			} catch (Exception e) {
				// An unknown policy ID fails with a message asking to check POL_DEF and refresh
				// the cache.
				assertEquals("没有找到政策[P99]。请检查政策定义(POL_DEF)，并刷新缓存。", e.getMessage());
			}
		} finally {
			Sqlca.rollback();
			new PolicyLoader().loadConfig(Sqlca);
			Sqlca.disConnect();
		}
	}
}
