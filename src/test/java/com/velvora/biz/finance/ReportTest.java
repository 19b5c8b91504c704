/*
 * Tests a balance-sheet statement of model BS01 for customer C0001: filling it from posted page
 * values, calculating and saving it, and a round trip through an exported Excel sheet. Each test
 * gets a fresh statement from ReportManager.newReports and looks up its number in REPORT_RECORD.
 * After each test the statement is deleted, and its REPORT_DATA rows must be gone.
 */
package com.velvora.biz.finance;

import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;
import com.velvora.awe.util.Transaction;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ReportTest {
	private Transaction Sqlca;
	private String sReportNo;

	@Before
	public void newReport() throws Exception {
		TestStart.start();
		Sqlca = Transaction.createTransaction("als");
		ReportManager.newReports("Customer", "C0001", "01", "ModelNo='BS01'", "2026/06", "100200", "test01", null);
		sReportNo = Sqlca.getString("select ReportNo from REPORT_RECORD where ObjectNo='C0001' and ReportDate='2026/06'");
	}

	@After
	public void deleteReport() throws Exception {
		new ReportManager().getReport(sReportNo).delete();
		assertEquals("0", Sqlca.getString("select count(*) from REPORT_DATA where ReportNo='" + sReportNo + "'"));
		Sqlca.disConnect();
	}

	private static String col(Report report, int iRow, int iCol) {
		// ReportRows and ColValue are zero-based, whereas posted names such as R1C2 count from
		// one.
		return report.ReportRows[iRow].ColValue[iCol];
	}

	@Test
	public void statementIsFilledCalculatedAndSaved() throws Exception {
		Report report = new ReportManager().getReport(sReportNo);
		assertEquals(4, report.ReportRows.length);
		// A unit of 1000 means that posted and displayed values are the stored values divided by
		// 1000.
		assertEquals(1000, report.iReportUnit);
		// The page posts display values in the statement's unit (千元).
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("R1C1", "100");
		request.setParameter("R1C2", "1,500");
		request.setParameter("R2C1", "200");
		request.setParameter("R2C2", "300");
		report.updateRows(request);
		report.calculate();

		report = new ReportManager().getReport(sReportNo);
		// R1C2, posted as 1,500, lands in row 0, column 1: the grouping comma is dropped and 1500
		// * 1000 gives 1500000.0.
		assertEquals("1500000.0", col(report, 0, 1));
		// Row 2 comes out as the sum of rows 0 and 1: 100 + 200 = 300 and 1500 + 300 = 1800,
		// stored as 300000.0 and 1800000.0.
		assertEquals("300000.0", col(report, 2, 0));
		assertEquals("1800000.0", col(report, 2, 1));
		assertEquals("1800.0", report.ReportRows[2].ColDisplay[1]);
		assertEquals("5.0", col(report, 3, 1));
		assertEquals("500.0", report.ReportRows[3].ColDisplay[1]);
	}

	@Test
	public void excelExportedAndEditedIsImportedInTheStatementsUnit() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("R1C1", "100");
		request.setParameter("R1C2", "150");
		Report report = new ReportManager().getReport(sReportNo);
		report.updateRows(request);
		report.save();

		String sFile = new ExportExcel(sReportNo).run(Sqlca);
		HSSFWorkbook excel;
		try (FileInputStream in = new FileInputStream(sFile)) {
			excel = new HSSFWorkbook(in);
		}
		HSSFSheet sheet = excel.getSheet("资产负债表");
		assertEquals("星河贸易有限公司 >> 2026/06 >> 合并 >> 资产负债表 单位：千元 >> 半年报",
				sheet.getRow(0).getCell(0).getStringCellValue());
		// Sheet rows sit two below the statement rows and cell 3 is column 1, so sheet row 2 shows
		// row 0's 150000 in thousands, as 150.
		assertEquals(150, sheet.getRow(2).getCell(3).getNumericCellValue(), 0);
		sheet.getRow(3).getCell(3).setCellValue(250);
		try (FileOutputStream out = new FileOutputStream(sFile)) {
			excel.write(out);
		}

		ExcelImport excelImport = new ExcelImport(sReportNo);
		excelImport.setFilePath(sFile);
		assertEquals(ExcelImport.SUCCESS, excelImport.run());
		report = new ReportManager().getReport(sReportNo);
		assertEquals("150000.0", col(report, 0, 1));
		// The edited 250 in sheet row 3 comes back in row 1, column 1, multiplied by the unit to
		// 250000.0.
		assertEquals("250000.0", col(report, 1, 1));
	}
}
