/*
 * Tests the rating of customer C0001 against model R01, done both by Evaluate and by ScoreCard,
 * from creating an evaluation through scoring it to deleting it. Each test starts from
 * newEvaluation, which creates the evaluation for a month and writes the raw values of items 01
 * and 02, and most tests read the outcome with record. The last test works through the page-level
 * manager in its own JBO transaction. It therefore commits what Sqlca wrote first and deletes the
 * data again at the end.
 */
package com.velvora.biz.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvora.SqlcaTest;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.control.model.Page;
import com.velvora.biz.scorecard.ScoreCard;
import com.velvora.script.AmarInterpreter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class EvaluateTest extends SqlcaTest {
	private String newEvaluation(String sDebtRatio, String sYears) throws Exception {
		String sSerialNo = Evaluate.newEvaluate("Customer", "C0001", "2026/06", "R01", "2026/12/01", "100200", "test01", Sqlca);
		Sqlca.executeSQL("update EVALUATE_DATA set ItemValue='" + sDebtRatio + "' where SerialNo='" + sSerialNo + "' and ItemNo='01'");
		Sqlca.executeSQL("update EVALUATE_DATA set ItemValue='" + sYears + "' where SerialNo='" + sSerialNo + "' and ItemNo='02'");
		return sSerialNo;
	}

	private String record(String sSerialNo) throws Exception {
		// Only the first EVALUATE_RECORD row is read, joined as score|result, for example
		// 80.000000|AA.
		return String.join("|", Sqlca.getStringMatrix("select EvaluateScore,EvaluateResult from EVALUATE_RECORD where SerialNo='"
				+ sSerialNo + "'")[0]);
	}

	@Test
	public void ratingScoresItemsAndGivesTheWeightedResult() throws Exception {
		String sSerialNo = newEvaluation("0.65", "8");
		new Evaluate("Customer", "C0001", sSerialNo, Sqlca).evaluate();
		// 60*0.5 + 100*0.3 + 100*0.2 (the statement's scope 01 from getEvaluateScope)
		assertEquals("80.000000|AA", record(sSerialNo));
		// newEvaluation never sets item 03, so evaluate works out its value, which is 01 here.
		assertEquals("01", Sqlca.getString("select ItemValue from EVALUATE_DATA where SerialNo='" + sSerialNo + "' and ItemNo='03'"));
		// The trailing zeros of the stored score are cut, so that 60, 60.0 and 60.000000 all
		// compare as 60.
		assertEquals("60", Sqlca.getString("select EvaluateScore from EVALUATE_DATA where SerialNo='" + sSerialNo
				+ "' and ItemNo='01'").replaceAll("\\.0+$", ""));
	}

	@Test
	public void scoreCardScoresTheSameModelWithTheInterpreter() throws Exception {
		String sSerialNo = newEvaluation("0.6", "3");
		// A debt ratio of 0.6 with 3 years scores 65.0 with outcome A, and score() also writes the
		// record that the next line checks.
		assertEquals("OutCome=A|65.0;LogType=SCORE_CARD;LogID=" + sSerialNo,
				new ScoreCard(Sqlca, new AmarInterpreter(), "Customer", "C0001", sSerialNo).score());
		assertEquals("65.000000|A", record(sSerialNo));
	}

	@Test
	public void scoreCardDeletesTheMonthsEvaluationWithItsItems() throws Exception {
		String sSerialNo = ScoreCard.newEvaluate("Customer", "C0001", "2026/07", "R01", "2026/12/01", "100200", "test01", Sqlca);
		ScoreCard.deleteEvaluate("Customer", "C0001", "2026/07", "R01", Sqlca);
		assertEquals("0", Sqlca.getString("select count(*) from EVALUATE_DATA where SerialNo='" + sSerialNo + "'"));
	}

	@Test
	public void valueErrorsSkipTheItemAndExpressionErrorsAbort() throws Exception {
		Sqlca.executeSQL("update EVALUATE_MODEL set ValueMethod='1/0' where ModelNo='R01' and ItemNo='03'");
		String sSerialNo = newEvaluation("0.65", "8");
		new Evaluate("Customer", "C0001", sSerialNo, Sqlca).evaluate();
		// Item 03's value cannot be worked out (division by zero, level 2): it is skipped.
		assertEquals("60.000000|A", record(sSerialNo));
		Sqlca.executeSQL("update EVALUATE_MODEL set EvaluateMethod='if(#ItemValue>=5,#Bonus,50)' where ModelNo='R01' and ItemNo='02'");
		try {
			new Evaluate("Customer", "C0001", sSerialNo, Sqlca).evaluate();
			fail();
		} catch (Exception e) {
			// The failure message names the variable the expression could not resolve.
			assertTrue(e.getMessage(), e.getMessage().contains("#Bonus"));
		}
	}

	@Test
	public void remarkIsSavedAndDeleteByMonthRemovesTheItems() throws Exception {
		String sSerialNo = newEvaluation("0.65", "8");
		Evaluate evaluate = new Evaluate("Customer", "C0001", sSerialNo, Sqlca);
		evaluate.Remark = "客户's 报表已核对";
		// The remark contains a single quote, and the stored text must come back unchanged.
		evaluate.updateRecord();
		assertEquals("客户's 报表已核对", Sqlca.getString("select Remark from EVALUATE_RECORD where SerialNo='" + sSerialNo + "'"));
		Evaluate.deleteEvaluate("Customer", "C0001", "2026/06", "R01", Sqlca);
		assertEquals("0", Sqlca.getString("select count(*) from EVALUATE_DATA where SerialNo='" + sSerialNo + "'"));
	}

	@Test
	public void ratingPageSavesPostedItemsThenEvaluates() throws Exception {
		// Empty item values leave the scores to the page post. The commit makes the new rows
		// visible to the separate JBO transaction.
		String sSerialNo = newEvaluation("", "");
		Sqlca.commit();
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		try {
			MockHttpServletRequest request = new MockHttpServletRequest();
			// R0 and R1 carry the values of items 01 and 02, so the posted fields are numbered
			// from zero: 0.4 scores 100 and 2 years score 50.
			request.setParameter("R0", "0.4");
			request.setParameter("R1", "2");
			EvaluateManager manager = new EvaluateManager("evaluate", "Customer", "C0001", sSerialNo, "R01", new Page(request), tx);
			assertEquals("信用评级", manager.getModelTypeName());
			assertEquals("测算完成！", manager.updateOrEval());
			tx.commit();
		} finally {
			tx.rollback();
		}
		// 100*0.5 + 50*0.3 + 100*0.2
		assertEquals("85.000000|AA", record(sSerialNo));
		assertEquals("85.000000", Sqlca.getString("select CognScore from EVALUATE_RECORD where SerialNo='" + sSerialNo + "'"));
		// This overload deletes by serial number rather than by month, and the commit makes the
		// cleanup last.
		Evaluate.deleteEvaluate("Customer", "C0001", sSerialNo, Sqlca);
		Sqlca.commit();
	}
}
