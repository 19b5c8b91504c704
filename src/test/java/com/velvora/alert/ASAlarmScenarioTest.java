/*
 * Tests an alarm scenario on the test data, inside the transaction that SqlcaTest rolls back after
 * each test. One test runs the recording mode and checks the rows written to ALARM_RECORD and
 * ALARM_LOG. Another runs the one-step mode, which writes no records and rejects an object type
 * that does not match the configuration. The last checks that database functions inside an
 * expression are replaced by their values first.
 */
package com.velvora.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velvora.SqlcaTest;
import com.velvora.amarscript.Expression;
import com.velvora.context.ASUser;

import org.junit.Test;

public class ASAlarmScenarioTest extends SqlcaTest {
	@Test
	public void scenarioRecordsTheAlarmAndItsTip() throws Exception {
		// The last argument false selects the mode that records results; the arguments name the
		// scenario, object type, object number and user.
		ASAlarmScenario scenario = new ASAlarmScenario("AS01", "Customer", "C0001", Sqlca, ASUser.getUser("test01", Sqlca), false);
		assertEquals("贷款余额预警", scenario.getName());
		assertEquals("星河贸易有限公司", scenario.getArgValue("CustomerName"));
		// M02's run condition (a balance over 100000) is false, so only M01 runs.
		assertArrayEquals(new String[] { "M01" }, scenario.getModelKeys());
		// A trigger result is the alarm result code, a "$", then the tip text; 01 here is the
		// alarm raised by the 10000 balance.
		assertEquals("01$客户星河贸易有限公司贷款余额10000元，超过5000元", scenario.triggerAlarm("M01", Sqlca));
		scenario.updateRecord(Sqlca);
		String[][] record = Sqlca.getStringMatrix("select R.AlarmResult,R.AlarmUserID,R.AlarmOrgID,L.AlarmModelNo,L.AlarmTip"
				+ " from ALARM_RECORD R,ALARM_LOG L where L.RecordNo=R.RecordNo and R.ScenarioID='AS01' and R.AlarmObjectNo='C0001'");
		assertEquals(1, record.length);
		// The record carries the user's ID and organization, and the log row holds the model
		// number and the same tip without the code.
		assertEquals("01|test01|100200|M01|客户星河贸易有限公司贷款余额10000元，超过5000元", String.join("|", record[0]));
	}

	@Test
	public void oneStepChecksWithoutRecordsAndPassesBelowTheLimit() throws Exception {
		// The scenario commits as it goes, so the lower balance is put back at the end.
		Sqlca.executeSQL("update LOAN_BALANCE set Balance=3000");
		try {
			ASAlarmScenario scenario = new ASAlarmScenario("AS01", "Customer", "C0001", Sqlca, ASUser.getUser("test01", Sqlca), true);
			// With the balance at 3000, under the 5000 limit, the result is code 99 and no record
			// is written.
			assertEquals("99$检查通过", scenario.triggerAlarm("M01", Sqlca));
			assertEquals("0", Sqlca.getString("select count(*) from ALARM_RECORD where ScenarioID='AS01'"));
			try {
				new ASAlarmScenario("AS99", "Customer", "C0001", Sqlca, ASUser.getUser("test01", Sqlca), true);
				fail();
			} catch (Exception e) {
				assertEquals("传入的对象类型和配置信息不符，请通知系统管理员！", e.getMessage());
			}
		} finally {
			// Puts back the 10000 balance the other test expects, committing because the rollback
			// in SqlcaTest would not undo the scenario's own commits.
			Sqlca.executeSQL("update LOAN_BALANCE set Balance=10000");
			Sqlca.commit();
		}
	}

	@Test
	public void databaseFunctionsAreCalledBeforeTheExpressionIsEvaluated() throws Exception {
		assertEquals("'是'='是' and 3>2", Expression.pretreatMethod("getitemname('YesNo','1')='是' and 3>2", Sqlca));
		// Inner calls first; a number stays unquoted; the language's own functions and quoted text stay.
		assertEquals("if(length('关注')>1,'getitemname(x)',3+1)", Expression.pretreatMethod(
				"if(length(getitemname('LoanMethod',lpad('1',2,'0')))>1,'getitemname(x)',ceil(2.5)+1)", Sqlca));
	}
}
