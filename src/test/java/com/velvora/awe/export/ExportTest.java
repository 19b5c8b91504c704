/*
 * Drives the dw export servlets as a browser would and reads back the bytes they write. One admin
 * session and two saved data objects are set up once; then each test posts parameters through post
 * and checks the output with POI, the lowagie PdfReader, or a GB18030 decode. The streamed export
 * answers with a page that names a task id. Later calls pass that id to the progress and download
 * servlets, and the task row is checked in TASK_INFO. The remaining tests call the row formatter,
 * the task helper and both progress managers directly.
 */
package com.velvora.awe.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.pdf.PdfReader;
import com.velvora.TestStart;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.dw.export.servlet.InfoExportServlet;
import com.velvora.awe.dw.export.servlet.ListExportServlet2;
import com.velvora.awe.export.ow.process.ExportProcessManager;
import com.velvora.awe.export.ow.process.MemExportProcessManager;
import com.velvora.awe.export.ow.servlet.ExportProcessServlet;
import com.velvora.awe.export.ow.servlet.ListExportByStreamServlet;
import com.velvora.awe.export.ow.servlet.TaskFileDownloadServlet;
import com.velvora.awe.export.util.ExportManagerHelp;
import com.velvora.awe.util.ObjectConverts;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/**
 * List and record exports through the dw export servlets, and the streamed export task with its
 * progress and download.
 */
public class ExportTest {
	/**
	 * Shared by every request that post builds. It holds the admin RuntimeContext under CurARC, so
	 * each servlet finds a logged-in user.
	 */
	private static MockHttpSession session;
	/**
	 * Client id of the component created for ERateList.jsp. The streamed export and
	 * InfoExportManager send it as OCID.
	 */
	private static String ocid;

	@BeforeClass
	public static void start() throws Exception {
		// Must run before TestStart.context() is used, because the mock session and every request
		// are built over that servlet context.
		TestStart.start();
		session = new MockHttpSession(TestStart.context());
		RuntimeContext arc = new RuntimeContext("admin");
		session.setAttribute("CurARC", arc);
		// Creating the component registers it in the admin's component session; its client id is
		// only valid through the session that holds this RuntimeContext.
		ocid = arc.getCompSession().creatComponent("/AppConfig/ERateList.jsp", "_top", new java.util.Vector<>()).getClientID();
		// Models are saved as files under the temp path of a key, and that key is what requests
		// send as SERIALIZED_ASD. The record model is initialised before saving; the list model is
		// saved as constructed.
		ObjectConverts.saveObject(new File(Component.getDWTmpPath("ERateList_T")), new ASObjectModel("ERateList"));
		ASObjectModel info = new ASObjectModel("WorkRecordInfo");
		info.init();
		ObjectConverts.saveObject(new File(Component.getDWTmpPath("WorkRecordInfo_T")), info);
	}

	/**
	 * Reads params as name/value pairs, so ("FileType", "txt") adds one parameter; an odd count
	 * fails with an index error on params[i + 1]. A fresh servlet is initialised on every call.
	 */
	static MockHttpServletResponse post(HttpServlet servlet, String... params) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "POST", "/servlet/export");
		req.setSession(session);
		req.addHeader("User-Agent", "test");
		for (int i = 0; i < params.length; i += 2)
			req.addParameter(params[i], params[i + 1]);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		// init must come before service, because each call passes in a new, uninitialised servlet
		// instance.
		servlet.init(new MockServletConfig(TestStart.context()));
		servlet.service(req, resp);
		return resp;
	}

	private static MockHttpServletResponse listExport(String type) throws Exception {
		// Every list export posts the same saved model with empty ArgValues and ConvertCode 1;
		// only FileType differs.
		return post(new ListExportServlet2(), "SERIALIZED_ASD", "ERateList_T", "ArgValues", "", "ConvertCode", "1", "FileType", type);
	}

	@Test
	public void listExportsToEachTextFormat() throws Exception {
		// Text formats come back as GB18030 bytes, so they are decoded with that charset before
		// the Chinese headers and values are compared.
		String html = new String(listExport("html").getContentAsByteArray(), "GB18030");
		assertTrue(html, html.contains("<td>币种</td>") && html.contains("<td>美元</td>") && html.contains("<td>7.2000</td>"));
		String txt = new String(listExport("txt").getContentAsByteArray(), "GB18030");
		// Each cell is followed by a tab, including the last, and rows end in CRLF. Cutting at the
		// CRLF before the 美元 row keeps exactly the header and the 人民币 row.
		assertEquals("币种\t生效日期\t汇率\t\r\n人民币\t2026/01/01\t1.0000\t", txt.substring(0, txt.indexOf("\r\n美元")));
		MockHttpServletResponse csv = listExport("csv");
		// The download name is the model name ERateList plus the extension of the requested type.
		assertEquals("attachment; filename=\"ERateList.csv\"", csv.getHeader("Content-Disposition"));
		assertTrue(new String(csv.getContentAsByteArray(), "GB18030").contains("美元,2026/06/01,7.2000,"));
	}

	@Test
	public void pdfExportHoldsTheHeadersAndRowsInTheAsianFont() throws Exception {
		PdfReader pdf = new PdfReader(listExport("pdf").getContentAsByteArray());
		// the cells are written in STSong-Light, whose encoding UniGB-UCS2-H is UCS-2
		String content = new String(pdf.getPageContent(1), "ISO-8859-1");
		for (String cell : new String[] { "汇率", "美元", "2026/06/01", "7.2000" })
			assertTrue(cell, content.contains(new String(cell.getBytes("UTF-16BE"), "ISO-8859-1")));
	}

	@Test
	public void excelCellsTakeTheFormatOfTheirColumnType() throws Exception {
		// xls is the HSSF binary format. Row 0 is the header, and rows 1 to 3 hold the three
		// exchange-rate records.
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(listExport("xls").getContentAsByteArray())).getSheetAt(0);
		assertEquals("汇率", sheet.getRow(0).getCell(2).getStringCellValue());
		// code column as its names, date as text, the 4-decimal price as a number
		assertEquals("人民币", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("2026/01/01", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals(7.1, sheet.getRow(2).getCell(2).getNumericCellValue(), 0);
		assertEquals("#,##0.0000", sheet.getRow(2).getCell(2).getCellStyle().getDataFormatString());
		// getLastRowNum is zero-based, so 3 + 1 = 4 rows: the header plus three records.
		assertEquals(4, sheet.getLastRowNum() + 1);
		// thousands of formatted numbers share their column's style and all stay numbers
		com.velvora.awe.dw.export.datagenerators.ExcelExport excel = new com.velvora.awe.dw.export.datagenerators.ExcelExport();
		excel.setColumFormat(new String[] { "#,##0.0000" });
		List<String[]> rows = new ArrayList<String[]>();
		// Values 0 to 4999 go below the header row, so sheet row 5000 holds 4999.
		for (int i = 0; i < 5000; i++)
			rows.add(new String[] { String.valueOf(i) });
		sheet = new HSSFWorkbook(new ByteArrayInputStream((byte[]) excel.convertData(new String[] { "汇率" }, rows))).getSheetAt(0);
		assertEquals(4999, sheet.getRow(5000).getCell(0).getNumericCellValue(), 0);
		assertEquals("#,##0.0000", sheet.getRow(5000).getCell(0).getCellStyle().getDataFormatString());
	}

	@Test
	public void tenThousandFormatRoundsToTheNearestUnit() throws Exception {
		ASObjectModel model = new ASObjectModel("ERateList");
		// With ColCheckFormat 6 on Price, 15000 is shown as "2": 15000 / 10000 = 1.5, which rounds
		// up. Index 2 is the Price cell, the third column after 币种 and 生效日期.
		model.setColumnAttribute("Price", "ColCheckFormat", "6");
		// The object is only created in memory and never saved; the formatter needs just its
		// attribute value.
		BizObject bo = JBOFactory.getFactory().getManager("jbo.sys.ERATE_INFO").newObject();
		bo.setAttributeValue("Price", 15000);
		assertEquals("2", new com.velvora.awe.export.ow.datainitor.RowDisplayFormatter(model, false).format(bo)[2]);
	}

	@Test
	public void recordExportListsLabelsAndValuesWithVirtualColumns() throws Exception {
		BizObject bo = JBOFactory.createBizObjectQuery("jbo.app.WORK_RECORD", "SerialNo='WR0001'").getSingleResult(false);
		// SERIALIZED_JBO carries the record as the string ObjectConverts.getString makes of it,
		// and the servlet rebuilds it from that string.
		String txt = new String(post(new InfoExportServlet(), "SERIALIZED_ASD", "WorkRecordInfo_T", "SERIALIZED_JBO",
				ObjectConverts.getString(bo), "ConvertCode", "1", "FileType", "txt").getContentAsByteArray(), "GB18030");
		// The servlet writes the record vertically: a 属性/值 header, then one label-tab-value line
		// per attribute, virtual columns such as 经办人 and 关联对象 included.
		assertTrue(txt, txt.startsWith("属性\t值\t\r\n流水号\tWR0001\t"));
		assertTrue(txt, txt.contains("经办人\t测试用户\t") && txt.contains("关联对象\t客户\t"));
	}

	@Test
	public void recordExportOfTheExportManager() throws Exception {
		BizObject bo = JBOFactory.createBizObjectQuery("jbo.app.WORK_RECORD", "SerialNo='WR0001'").getSingleResult(false);
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "POST", "/servlet/export");
		req.setSession(session);
		req.addParameter("SERIALIZED_ASD", "WorkRecordInfo_T");
		req.addParameter("SERIALIZED_JBO", ObjectConverts.getString(bo));
		req.addParameter("OCID", ocid);
		req.addParameter("FileType", "txt");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		com.velvora.awe.export.ow.manager.InfoExportManager manager = new com.velvora.awe.export.ow.manager.InfoExportManager();
		// init returns true once it accepts the request parameters; export then writes into resp.
		// Here the layout is horizontal: the labels in one row, then WR0001 on the next line.
		assertTrue(manager.init(req, resp));
		manager.export();
		String txt = new String(resp.getContentAsByteArray(), "GB18030");
		assertTrue(txt, txt.startsWith("流水号\t") && txt.contains("\r\nWR0001\t") && txt.contains("测试用户"));
		// the posted text is read back only as the project's or the JDK's value classes
		try {
			// Turns a java.io.File into the posted string form; reading it back must throw
			// InvalidClassException, whose message starts with the class name.
			ObjectConverts.getObject(ObjectConverts.getString(new java.io.File("WR0001")));
			fail();
		} catch (java.io.InvalidClassException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("java.io.File"));
		}
	}

	@Test
	public void missingDataObjectIsReported() throws Exception {
		// A missing SERIALIZED_ASD is answered as text in the response body and is not thrown.
		assertEquals("缺少参数SERIALIZED_ASD", post(new ListExportServlet2(), "FileType", "txt").getContentAsString());
	}

	private static String streamExport(String type) throws Exception {
		// TotalCount 3 matches the three ERATE_INFO rows the export is expected to write.
		String answer = post(new ListExportByStreamServlet(), "SERIALIZED_ASD", "ERateList_T", "OCID", ocid, "ArgValues", "",
				"ConvertCode", "1", "FileType", type, "TotalCount", "3").getContentAsString();
		// The answer contains a call like taskFileDownload('123'); the group captures the digits,
		// which are the task id. On failure the assertion prints the whole answer.
		Matcher m = Pattern.compile("taskFileDownload\\('(\\d+)'\\)").matcher(answer);
		assertTrue(answer, m.find());
		return m.group(1);
	}

	@Test
	public void streamExportTaskFinishesAndItsFileDownloads() throws Exception {
		String taskId = streamExport("xlsx");
		BizObject task = JBOFactory.createBizObjectQuery("jbo.awe.TASK_INFO", "SerialNo=:id").setParameter("id", taskId).getSingleResult(false);
		// The row is read straight after post returns, so the test relies on the task being
		// finished with all 3 rows counted by then.
		assertEquals("1", task.getAttribute("FINISHFLAG").getString());
		assertEquals(3, task.getAttribute("EXPORTEDCOUNT").getInt());
		String process = post(new ExportProcessServlet(), "UnfinishTaskIds", taskId).getContentAsString();
		// The progress servlet answers JSON with code 0, null objects, and a finished map keyed by
		// task id.
		assertTrue(process, process.startsWith("{\"code\":0,\"objects\":null,\"finished\":{\"" + taskId + "\":"));
		MockHttpServletResponse file = post(new TaskFileDownloadServlet(), "taskId", taskId);
		Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(file.getContentAsByteArray()));
		assertEquals("币种", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
		// Row 3 is the last record, the 美元 rate 7.2, stored as a number.
		assertEquals(7.2, wb.getSheetAt(0).getRow(3).getCell(2).getNumericCellValue(), 0);
		// The streamed text file is UTF-8, unlike the GB18030 output of the direct exports.
		String txt = new String(post(new TaskFileDownloadServlet(), "taskId", streamExport("txt")).getContentAsByteArray(), "UTF-8");
		assertTrue(txt, txt.startsWith("币种\t生效日期\t汇率\t\r\n人民币\t"));
	}

	@Test
	public void streamExportOfAnUnstreamedTypeLeavesNoTaskBehind() throws Exception {
		String answer = post(new ListExportByStreamServlet(), "SERIALIZED_ASD", "ERateList_T", "OCID", ocid, "ArgValues", "",
				"ConvertCode", "1", "FileType", "pdf", "TotalCount", "3").getContentAsString();
		// pdf gets no download call back. The txt export that follows must still succeed, so the
		// refused request leaves nothing that holds up the next one.
		assertFalse(answer, answer.contains("taskFileDownload"));
		streamExport("txt");
	}

	@Test
	public void failedTaskDoesNotBlockTheNextExport() throws Exception {
		// a failed or stopped task of today (FINISHFLAG 0) is finished, not pending
		String taskId = ExportManagerHelp.registerTask("xlsx", "/tmp", "BlockCheck", "admin")[0];
		assertEquals(1, ExportManagerHelp.countUnFinishedTask("admin", "BlockCheck"));
		// Finishing with false and 0 rows drops the unfinished count for that name back to 0. A
		// task with no file then gives "" as its file.
		com.velvora.awe.export.task.TaskFactory.getTaskAction().finishTask(taskId, false, 0);
		assertEquals(0, ExportManagerHelp.countUnFinishedTask("admin", "BlockCheck"));
		assertEquals("", ExportManagerHelp.getTaskFile(taskId, "admin"));
	}

	@Test
	public void progressManagersTrackAndStopATask() throws Exception {
		// The same sequence runs against both managers, so the memory and database versions must
		// agree: put, progress 2000 of 5000, stop, then remove, which leaves getAll empty.
		for (ExportProcessManager epm : new ExportProcessManager[] { new MemExportProcessManager(),
				new com.velvora.awe.export.ow.process.DbExportProcessManager() }) {
			epm.put("P1", new com.velvora.awe.export.ow.process.ExportProcess("P1", 1, 5000, "admin"));
			epm.updateProgress("P1", 2000);
			assertEquals(2000, epm.getExportedCount("P1"));
			assertTrue(epm.getRunStatus("P1"));
			assertEquals(1, epm.getAll("admin").size());
			epm.stop("P1");
			assertTrue(!epm.getRunStatus("P1"));
			epm.remove("P1");
			assertEquals(0, epm.getAll("admin").size());
		}
	}
}
