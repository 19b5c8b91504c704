package com.velvora.biz.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;

import org.junit.Test;

/**
 * A loan classification walks its model from the overdue item, through the guarantee item, and
 * records the first and the second result; deleting it removes the record.
 */
public class ClassifyTest {

	private static Classify classify(String overdue, JBOTransaction tx) throws Exception {
		String serialNo = Classify.newClassify("BusinessContract", "BC2026001", "2026/12", "C01", "2026/12/17", "100200", "admin", tx);
		JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_DATA", tx)
				.createQuery("update O set ItemValue=:ItemValue where SerialNo=:SerialNo and ItemNo='01'")
				.setParameter("ItemValue", overdue).setParameter("SerialNo", serialNo).executeUpdate();
		Classify c = new Classify("BusinessContract", "BC2026001", serialNo, tx);
		c.getValue();
		c.classify();
		return c;
	}

	@Test
	public void classificationWalksTheModelAndRecordsTheResult() throws Exception {
		TestStart.start();
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		try {
			// overdue 1: go on to the guarantee item, no warrantor gives 02
			Classify c = classify("1", tx);
			assertEquals("01", c.FirstResult);
			assertEquals("02", c.SecondResult);
			// overdue 31 matches the prefix condition 3% and ends at once
			assertEquals("03", classify("31", tx).SecondResult);
			c.delete(tx);
			assertEquals(0, JBOFactory.createBizObjectQuery("jbo.app.CLASSIFY_RECORD", "SerialNo=:SerialNo")
					.setParameter("SerialNo", c.SerialNo).getTotalCount());
		} finally {
			tx.rollback();
		}
	}

	@Test(timeout = 20000)
	public void valueWithoutModelRowFailsAndDeleteByMonthRemovesTheData() throws Exception {
		TestStart.start();
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		try {
			// overdue 5 matches no row of the group: an error, not an endless loop
			try {
				classify("5", tx);
				fail();
			} catch (Exception e) {
			}
			String serialNo = Classify.newClassify("BusinessContract", "BC2026002", "2026/11", "C01", "2026/11/30", "100200", "admin", tx);
			Classify.deleteClassify("BusinessContract", "BC2026002", "2026/11", "C01", tx);
			assertEquals(0, JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_DATA", tx).createQuery("SerialNo=:SerialNo")
					.setParameter("SerialNo", serialNo).getTotalCount());
		} finally {
			tx.rollback();
		}
	}
}
