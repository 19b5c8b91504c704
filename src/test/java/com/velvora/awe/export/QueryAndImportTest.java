/*
 * Tests the ad-hoc query, the split batches of the streamed export, and the Excel import against
 * the test database. The query test builds a scheme from posted condition parameters, saves it,
 * and runs its SQL as a background export through QueryResultServlet. It then polls ExportEngine
 * until the export ends and checks the per-user status poll. The split test feeds ERATE_INFO rows
 * to a BaseResultHandler by hand to see where each batch stops. The import tests write small .xls
 * files with POI and import them through ExcelHelp.
 */
package com.velvora.awe.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.asquery.ASQueryScheme;
import com.velvora.asquery.action.JBOQueryAction;
import com.velvora.asquery.action.QuerySchemeManager;
import com.velvora.asquery.engine.ExportEngine;
import com.velvora.asquery.engine.IExportRequest;
import com.velvora.asquery.servlet.QueryResultServlet;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.common.attachment.excel.ExcelHelp;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.export.datagenerators.stream.TxtStreamExport;
import com.velvora.awe.export.jboext.BaseResultHandler;
import com.velvora.awe.export.jboext.SplitStatus;
import com.velvora.awe.export.ow.datainitor.RowDisplayFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The ad-hoc query (scheme, background export, status), split batches of the streamed export and
 * the Excel import.
 */
public class QueryAndImportTest {

	@BeforeClass
	public static void start() throws Exception {
		// Only the application start is shared; no test keeps state in static fields.
		TestStart.start();
	}

	@Test
	public void querySchemeIsSavedAndItsExportFinishes() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "POST", "/AppConfig/QueryScheme.jsp");
		// The scheme reads its condition from the request. The O.UserID parameter with value
		// test01 and its _options entry become the O.UserID='test01' and not-null terms of the
		// SQL.
		req.addParameter("O.UserID;String;Where;=;1", "test01");
		req.addParameter("O.UserID_options", "EqualsString");
		req.addParameter("QuerySchemeName", "scheme-1");
		req.addParameter("CurUserID", "admin");
		ASQueryScheme scheme = new ASQueryScheme(req, "jbo.awe.USER_INFO");
		scheme.setDisplayItems("O.UserID,O.UserName");
		String sql = scheme.genQuerySQL();
		// The display items become the select list. The expected text keeps the double spaces and
		// trailing spaces, so any whitespace change in genQuerySQL breaks this assertion.
		assertEquals("select O.UserID,O.UserName from O where 1=1  and O.UserID='test01' and O.UserID is not null  ", sql);
		scheme.saveScheme();
		QuerySchemeManager qsm = new QuerySchemeManager();
		qsm.setUserID("admin");
		qsm.setSchemeName("scheme-1");
		assertEquals("false", qsm.isExists());
		JBOQueryAction action = new JBOQueryAction();
		action.setQueryClass("jbo.awe.USER_INFO");
		assertEquals("jbo.sys.ORG_INFO", action.getDefaultCondition());

		req = new MockHttpServletRequest(TestStart.context(), "POST", "/servlet/query");
		// The query servlet takes the SQL and the display name 用户查询 from the session, not from
		// parameters.
		req.getSession().setAttribute("querySQL", sql);
		req.getSession().setAttribute("queryModelName", "用户查询");
		req.getSession().setAttribute("CurARC", new RuntimeContext("admin"));
		req.addParameter("action", "synchquery");
		req.addParameter("clazz", "jbo.awe.USER_INFO");
		req.addParameter("userID", "admin");
		new QueryResultServlet().service(req, new org.springframework.mock.web.MockHttpServletResponse());
		// The synchquery action records a row in AWE_QUERY_USER for the user; its QUERYID and PATH
		// locate the result file.
		BizObject row = JBOFactory.createBizObjectQuery("jbo.awe.AWE_QUERY_USER", "UserID='admin'").getSingleResult(false);
		String queryId = row.getAttribute("QUERYID").getString();
		// Polls at most 40 times at 500 ms, about 20 seconds, before the assertion below decides.
		for (int i = 0; i < 40 && ExportEngine.getInstance().queryStatus(queryId) != IExportRequest.STATUS_FINSIH; i++)
			Thread.sleep(500);
		assertEquals(IExportRequest.STATUS_FINSIH, ExportEngine.getInstance().queryStatus(queryId));
		// The result is named after the query id in the row's PATH. It is read as GBK text, with
		// cell values padded by &nbsp;, and must hold only the test01 row.
		String file = new String(Files.readAllBytes(new File(row.getAttribute("PATH").getString(), queryId + ".xls").toPath()), "GBK");
		assertTrue(file, file.contains("&nbsp;test01&nbsp;") && !file.contains("&nbsp;admin&nbsp;"));
		// the status poll names the finished query once, and writes nothing after its answer
		javax.servlet.http.HttpSession adminSession = req.getSession();
		req = new MockHttpServletRequest(TestStart.context(), "GET", "/servlet/query");
		req.addParameter("action", "get");
		req.addParameter("userID", "admin");
		// another user naming admin gets only his own queries
		req.getSession().setAttribute("CurARC", new RuntimeContext("test01"));
		MockHttpServletResponse other = new MockHttpServletResponse();
		new QueryResultServlet().service(req, other);
		assertEquals("false", new String(other.getContentAsByteArray(), "GBK"));
		req.setSession(adminSession);
		// Two polls with the admin session: the first names the finished query 用户查询, and the
		// second answers false because that query was already reported.
		for (String answer : new String[] { "用户查询", "false" }) {
			MockHttpServletResponse resp = new MockHttpServletResponse();
			new QueryResultServlet().service(req, resp);
			assertEquals(answer, new String(resp.getContentAsByteArray(), "GBK"));
		}
	}

	@Test
	public void splitBatchKeepsRowsSharingTheLastValue() throws Exception {
		// ERATE_INFO by currency: 01, 02, 02; a batch of 2 rows ends only where the currency changes
		List<BizObject> rows = JBOFactory.createBizObjectQuery("jbo.sys.ERATE_INFO", "1=1 order by Currency, EfficientDate").getResultList(false);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		BaseResultHandler handler = new BaseResultHandler(new RowDisplayFormatter(new ASObjectModel("ERateList"), false),
				new TxtStreamExport(), os, "", "admin", null);
		// A split limit of 1 on O.Currency: a batch may not stop inside a run of rows with the
		// same currency.
		SplitStatus ss = new SplitStatus().setSplitFieldName("O.Currency").setSplitLimit(1);
		handler.setSplitStatus(ss);
		int i = 0;
		// Feeds rows while isContinue holds, as the streamed export does. i keeps its place across
		// the loops.
		while (i < rows.size() && handler.isContinue())
			handler.handlObject(rows.get(i++));
		// The first batch wrote one row (01). Reading row 1 (02) ended the batch, and i is now 2.
		assertEquals(1, handler.getCount());
		// the row of the next value was read, not written: the next batch (> '01') starts with it
		assertFalse(handler.isContinue());
		// Resetting the split count opens the next batch. The count stays cumulative: 2 after this
		// loop, which feeds row 2 only.
		ss.setSplitCount(0);
		while (i < rows.size() && handler.isContinue())
			handler.handlObject(rows.get(i++));
		assertEquals(2, handler.getCount());
		ss.setSplitCount(0);
		// Rewinds to row 1 so both 02 rows are fed again, which brings the cumulative count to 4.
		i = 1;
		while (i < rows.size() && handler.isContinue())
			handler.handlObject(rows.get(i++));
		assertEquals(4, handler.getCount());
		// The text ends with the last 02 row, its rate formatted to four decimals and terminated
		// by CRLF.
		assertTrue(new String(os.toByteArray(), "UTF-8").endsWith("02\t2026/06/01\t7.2000\t\r\n"));
	}

	/** An .xls of the rows (a null row stays blank), set up for an import into AWE_RECORD_INFO. */
	private static ExcelHelp sheet(File xls, String[][] cells) throws Exception {
		// The workbook is written and closed before ExcelHelp reads the file by its path.
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			Sheet sheet = wb.createSheet();
			for (int r = 0; r < cells.length; r++) {
				// No Row is created for a null entry, so the sheet has a gap at that index.
				if (cells[r] == null)
					continue;
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++)
					row.createCell(c).setCellValue(cells[r][c]);
			}
			wb.write(out);
		}
		ExcelHelp help = new ExcelHelp();
		help.setJboClass("jbo.awe.AWE_RECORD_INFO");
		// The first sheet row is a header whose names select the table columns. With SameDeal
		// skip, rows that are already present are left out.
		help.setIncludeHeader("1");
		help.setSameDeal("skip");
		help.setPath(xls.getPath());
		return help;
	}

	@Test
	public void spreadsheetImportsIntoTheTableByItsHeaders() throws Exception {
		File xls = File.createTempFile("import", ".xls");
		ExcelHelp help = sheet(xls, new String[][] { { "RECORDUSER", "SERIALNO", "RECORDREASON" }, { "test01", "IMP01", "导入" }, { "admin", "IMP02", "" } });
		// The answer reads SUCCESS, a comma, and the number of rows imported.
		assertEquals("SUCCESS,2", help.importExcel());
		BizObject bo = JBOFactory.createBizObjectQuery("jbo.awe.AWE_RECORD_INFO", "SerialNo='IMP01'").getSingleResult(false);
		assertEquals("test01", bo.getAttribute("RECORDUSER").getString());
		assertEquals("导入", bo.getAttribute("RECORDREASON").getString());
		// Importing the same file again imports 0 rows, because IMP01 and IMP02 already exist and
		// are skipped.
		assertEquals("SUCCESS,0", help.importExcel());
		xls.delete();
	}

	@Test
	public void spreadsheetWithABlankRowImportsAllItsRows() throws Exception {
		File xls = File.createTempFile("import", ".xls");
		// Sheet row 2 does not exist, yet both rows around it are imported.
		assertEquals("SUCCESS,2", sheet(xls, new String[][] { { "RECORDUSER", "SERIALNO" }, { "test01", "IMP11" }, null, { "admin", "IMP12" } }).importExcel());
		xls.delete();
	}
}
