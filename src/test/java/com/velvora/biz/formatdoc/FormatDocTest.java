/*
 * Tests the formatted survey document LS01 for loan objects. It covers creating the document,
 * rendering it for editing and preview, checking and saving posted input, exporting it as an
 * offline zip and importing the edited zip for another loan, and saving to disk. Documents are
 * found by joining FORMATDOC_DATA to FORMATDOC_RECORD on the object number and loaded with the
 * shared config, whose last argument places work files under target/workdoc. Each test opens its
 * own connection and loads user test01 before it runs, and disconnects afterwards.
 */
package com.velvora.biz.formatdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.awe.Configure;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.formatdoc.model.AmarDocParser;
import com.velvora.biz.formatdoc.model.FormatDocConfig;
import com.velvora.biz.formatdoc.model.FormatDocData;
import com.velvora.biz.formatdoc.model.FormatDocHelp;
import com.velvora.biz.formatdoc.model.FormatToolManager;
import com.velvora.biz.formatdoc.model.IFormatTool;
import com.velvora.context.ASUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class FormatDocTest {
	private final FormatDocConfig config = new FormatDocConfig("", "http://localhost", "WebContent", "target/workdoc");
	private Transaction Sqlca;
	private ASUser user;

	@Before
	public void open() throws Exception {
		TestStart.start();
		Sqlca = Transaction.createTransaction("als");
		user = ASUser.getUser("test01", Sqlca);
	}

	@After
	public void close() throws Exception {
		Sqlca.disConnect();
	}

	/** The data object of the loan's survey, made from the template (and saved) on first use. */
	private FormatDocData data(String sObjectNo) throws Exception {
		// The data row links to its record through RelativeSerialNo, and getString yields a single
		// serial number, so one document per object number is expected.
		String sSerialNo = Sqlca.getString("select D.SerialNo from FORMATDOC_DATA D,FORMATDOC_RECORD R where"
				+ " D.RelativeSerialNo=R.SerialNo and R.ObjectNo='" + sObjectNo + "'");
		return (FormatDocData) FormatDocHelp.getFDDataObject(sSerialNo, "com.velvora", config);
	}

	private static Object value(FormatDocData doc, String sProperty) {
		return FormatDocHelp.getPropertyValue(doc.getClass(), doc, sProperty);
	}

	@Test
	public void documentIsCreatedFilledValidatedSavedAndShown() throws Exception {
		IFormatTool tool = FormatToolManager.getFormatTool("LS01", "");
		assertTrue(tool.newDocument(user, "PutOut", "04660100233501", "LS01"));
		assertTrue(tool.existDocument(user, "PutOut", "04660100233501", "LS01"));
		FormatDocData doc = data("04660100233501");
		// balance already holds 10000 right after creation, before anything is posted.
		assertEquals("10000", value(doc, "balance"));

		// Mode 1 renders editable inputs, each carrying its current value and maximum length. Mode
		// 3, further down, renders the values as plain text.
		String sEdit = doc.getHtml("1");
		assertTrue(sEdit, sEdit.contains("<input type=\"text\" name=\"sales\" value=\"0\" maxlength=\"12\">"));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("sales", "1234567890123");
		request.setParameter("profit", "90000");
		request.setParameter("opinion", "用款正常");
		// checkInput returns the first failing message or an empty string. First the 13-digit
		// sales exceeds the maxlength of 12; next, profit 90000 above sales 80000 breaks the
		// cross-field rule; finally 120000 passes.
		assertEquals("sales您输入的值超过字数12", doc.checkInput(request));
		request.setParameter("sales", "80000");
		assertEquals("profit不能大于销售额", doc.checkInput(request));
		request.setParameter("sales", "120000");
		assertEquals("", doc.checkInput(request));
		// fillObject copies the posted fields into the object and saveObject persists them, which
		// is why the reload below reads 120000.
		doc.fillObject(request);
		assertTrue(doc.saveObject(true));

		doc = data("04660100233501");
		assertEquals("120000", value(doc, "sales"));
		String sPreview = doc.getHtml("3");
		assertTrue(sPreview, sPreview.contains("<span>120000</span>"));
		assertTrue(sPreview, sPreview.contains("<div class='textarea'>用款正常</div>"));
		assertTrue(sPreview, sPreview.contains("display:none"));
		// The chart tag became an image drawn from the document.
		String sImage = sPreview.replaceAll("(?s).*<img[^>]*filename=([^&]*)&.*", "$1");
		assertTrue(sImage, new File(sImage).length() > 0);
	}

	@Test
	public void documentGoesOfflineAsZipAndComesBackEditedForAnotherLoan() throws Exception {
		FormatToolManager.getFormatTool("LS01", "").newDocument(user, "PutOut", "P2026A", "LS01");
		FormatDocData doc = data("P2026A");
		FormatDocHelp.setPropertyValue(doc.getClass(), doc, "opinion", "按期还款");
		doc.saveObject(true);
		String sZip = FormatToolManager.getFormatTool("LS01", "").exportOfflineDocument(config, "LS01", user, "PutOut",
				"P2026A", "");
		// The LinkedHashMap keeps the zip's entry order, which both the keySet assertion and the
		// rewritten zip depend on.
		Map<String, byte[]> pages = new LinkedHashMap<String, byte[]>();
		try (ZipFile zip = new ZipFile(sZip)) {
			for (ZipEntry e : Collections.list(zip.entries()))
				pages.put(e.getName(), FormatDocHelp.getBytes(zip.getInputStream(e)));
		}
		// The content page is named after the document's data serial number.
		String sContent = "content_" + doc.getDataSerialNo() + ".html";
		// The pages, and the chart's image that the content page shows.
		assertTrue(pages.keySet().toString(), pages.keySet().toString().matches("\\[main.html, menu.html, " + sContent + ", \\w+\\.jpg\\]"));
		// The pages are decoded as GBK, and main.html must carry the document ID, the object type
		// and the object number.
		assertTrue(new String(pages.get("main.html"), "GBK").contains("DocID=\"LS01\" ObjectType=\"PutOut\" ObjectNo=\"P2026A\""));
		assertTrue(new String(pages.get("menu.html"), "GBK").contains(sContent + "\" target=\"content\">经营与用款情况</a>"));

		// The user edits the sales offline; the zip is imported into the document of loan P2026B.
		pages.put(sContent, new String(pages.get(sContent), "GBK").replace("name=\"sales\" value=\"0\"",
				"name=\"sales\" value=\"56000\"").getBytes("GBK"));
		// Only the sales input of the content page changes, so the opinion saved before export
		// travels in the zip unchanged.
		File edited = new File("target/workdoc/offline/edited.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(edited))) {
			for (Map.Entry<String, byte[]> page : pages.entrySet()) {
				out.putNextEntry(new ZipEntry(page.getKey()));
				out.write(page.getValue());
			}
		}
		// No document was created for P2026B beforehand, so unzip must create it; afterwards data
		// finds it holding both the edited sales and the exported opinion.
		new AmarDocParser("PutOut", "P2026B", user).unzip(edited.getPath(), "target/workdoc", "http://localhost");
		FormatDocData imported = data("P2026B");
		assertEquals("56000", value(imported, "sales"));
		assertEquals("按期还款", value(imported, "opinion"));
	}

	@Test
	public void documentIsSavedOnDiskWhenTheSettingSaysSo() throws Exception {
		Configure configure = Configure.getInstance(TestStart.context());
		// Configure is a shared instance, so the finally block sets the save mode back to Table
		// and keeps other tests on table storage.
		configure.setParameter("WorkDocSaveMode", "disk");
		try {
			// This config is built from the test servlet context after the setting has changed.
			FormatDocConfig diskConfig = new FormatDocConfig(new MockHttpServletRequest(TestStart.context()));
			FormatToolManager.getFormatTool("LS01", "").newDocument(user, "PutOut", "P2026C", "LS01");
			FormatDocData doc = data("P2026C");
			doc.setConfig(diskConfig);
			FormatDocHelp.setPropertyValue(doc.getClass(), doc, "profit", "3000");
			assertTrue(doc.saveObject(true));
			String sSerialNo = doc.getDataSerialNo();
			// The file lies under WorkDocSavePath/htmldata, in directories named by characters
			// 0-4, 4-6 and 6-8 of the serial number, and its size must equal ContentLength.
			File file = new File(configure.getConfigure("WorkDocSavePath") + "/htmldata/" + sSerialNo.substring(0, 4) + "/"
					+ sSerialNo.substring(4, 6) + "/" + sSerialNo.substring(6, 8) + "/" + sSerialNo + ".htm");
			assertEquals(file.length(), Long.parseLong(Sqlca.getString("select ContentLength from FORMATDOC_DATA where SerialNo='"
					+ sSerialNo + "'")));
			// Loading again with the disk config must give back the saved profit.
			doc = (FormatDocData) FormatDocHelp.getFDDataObject(sSerialNo, "com.velvora", diskConfig);
			assertEquals("3000", value(doc, "profit"));
		} finally {
			configure.setParameter("WorkDocSaveMode", "Table");
		}
	}
}
