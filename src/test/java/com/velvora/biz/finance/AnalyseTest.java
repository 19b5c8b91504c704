/*
 * Checks statement analysis, exchange rates and the cross table on FINANCE_DATA rows for customer
 * C0001, covering items 1000 and 1001 in two months. The rows are inserted and committed once
 * before all tests and deleted after them, over one static connection that every test shares.
 */
package com.velvora.biz.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.manage.ErateManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AnalyseTest {
	private static Transaction Sqlca;

	@BeforeClass
	public static void insertItems() throws Exception {
		TestStart.start();
		Sqlca = Transaction.createTransaction("als");
		Sqlca.executeSQL("insert into FINANCE_DATA (CustomerID,AccountMonth,ModelNo,Scope,FinanceItemNo,Item2Value) values"
				+ " ('C0001','2025/12','BS01','01','1000',40000),('C0001','2025/12','BS01','01','1001',10000),"
				+ " ('C0001','2026/06','BS01','01','1000',50000),('C0001','2026/06','BS01','01','1001',20000)");
		Sqlca.commit();
	}

	@AfterClass
	public static void deleteItems() throws Exception {
		Sqlca.executeSQL("delete from FINANCE_DATA where CustomerID='C0001'");
		Sqlca.commit();
		Sqlca.disConnect();
	}

	@Test
	public void structureAndTrendOfTheStatements() throws Exception {
		// Index 0 of both arrays is left empty while reportData is zero-based, so reportData[1]
		// belongs to the later month. There item 1001 is 20000 against the total 50000, which
		// gives 0.4.
		String[] aMonth = { "", "2025/12", "2026/06" }, aScope = { "", "01", "01" };
		ReportAnalyse analyse = new ReportAnalyse("1", "C0001", "BS01", "2", aMonth, aScope, Sqlca);
		// Item 1001 against the total item 1000 that REPORT_CATALOG.Attribute1 names.
		assertEquals("0.4", analyse.reportData[1].PercentValue.getAttribute("1001"));
		assertEquals("25.00%", ReportAnalyse.formatPercent("0.25"));
		analyse = new ReportAnalyse("2", "", "C0001", "BS01", "2", aMonth, aScope, Sqlca);
		// The change rate is taken against the later month: (10000 - 20000) / 20000 = -0.5 for
		// item 1001, and (40000 - 50000) / 50000 = -0.2 for item 1000.
		assertEquals("-0.5", analyse.reportData[0].ChangeRateValue.getAttribute("1001"));
		assertEquals("-0.2", analyse.reportData[0].ChangeRateValue.getAttribute("1000"));

		assertEquals("02", new FinanceAnalyse(1, "C0001", "2026/06", "BS01", "01", Sqlca).FinanceUnit);
		assertEquals("1000", FinanceAnalyse.getTotalItem("BS01", Sqlca));
		assertEquals("20000", FinanceAnalyse.getItemValue(1, "C0001", "2026/06", "BS01", "01", "1001", Sqlca).replaceAll("\\.0+$", ""));
	}

	@Test
	public void rateFromTheBaseCurrencyIsTheReciprocalOfThePrice() throws Exception {
		// Currency 01 has the price 1; 02 costs 7.2 now and cost 7.1 on 2026/01/01.
		assertEquals(1 / 7.2, ErateManager.getErate("01", "02", ""), 1e-9);
		// An empty date gives the current price and a date gives the price at that time. Swapping
		// the currencies gives the price itself rather than its reciprocal.
		assertEquals(1 / 7.1, ErateManager.getErate("01", "02", "2026/01/01"), 1e-9);
		assertEquals(7.2, ErateManager.getErate("02", "01", ""), 1e-9);
	}

	@Test
	public void crossTableOfItemsByMonth() throws Exception {
		CrossTable table = new CrossTable(" from FINANCE_DATA where CustomerID='C0001'", "AccountMonth", "FinanceItemNo",
				"Item2Value", Sqlca);
		String sHtml = table.init();
		// Values of 10000 and more are shown in ten thousands.
		assertEquals("4|5", table.TableArray[1][1] + "|" + table.TableArray[1][2]);
		// Row 0 and column 0 hold the headers, so row 1 is item 1000 (40000 and 50000 shown as 4
		// and 5) and row 2 is item 1001.
		assertEquals("1001", table.TableArray[2][0]);
		// toNumberTable drops those headers, so its [1][1] is item 1001 in the later month: 20000,
		// shown as 2.
		assertEquals(2.0, table.toNumberTable()[1][1].doubleValue(), 0);
		assertTrue(sHtml, sHtml.contains("<td  align=center bgcolor=#FFFFFF >2026/06</td>"));
	}
}
