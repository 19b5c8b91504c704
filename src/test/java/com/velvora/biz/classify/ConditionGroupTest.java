/*
 * Checks that a condition group loaded by its ID returns the ItemNo of the first condition that
 * holds for the given variable values, or an empty string when none holds.
 */
package com.velvora.biz.classify;

import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;
import com.velvora.awe.util.Transaction;

import org.junit.Test;

public class ConditionGroupTest {

	@Test
	public void firstTrueConditionOfTheGroupIsChosen() throws Exception {
		TestStart.start();
		Transaction Sqlca = Transaction.createTransaction("als");
		try {
			// The lowest ItemNo is evaluated too.
			assertEquals("01", new ConditionGroup("OverdueClass", Sqlca).getTrueCondition(new String[][] { { "#OverdueDays", "0" } }));
			ConditionGroup group = new ConditionGroup("OverdueClass", Sqlca);
			assertEquals("逾期分类", group.GroupName);
			// Thirty overdue days select 02 here, while minus one day on the next line matches no
			// condition and yields the empty string.
			assertEquals("02", group.getTrueCondition(new String[][] { { "#OverdueDays", "30" } }));
			assertEquals("", new ConditionGroup("OverdueClass", Sqlca).getTrueCondition(new String[][] { { "#OverdueDays", "-1" } }));
		} finally {
			Sqlca.disConnect();
		}
	}
}
