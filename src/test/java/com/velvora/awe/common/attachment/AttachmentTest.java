/*
 * Uploads and serves attachments and work documents through the real servlets with mocked
 * requests. Files are posted as multipart forms, saved under the path built from the document
 * number, and recorded in DOC_ATTACHMENT by row. AttachmentViewServlet is then asked to view or
 * download them, with the content kept in the table, on disk, or under the configured save mode.
 * WorkDocFileServlet serves only files under WorkDocSavePath, giving the same message for a
 * missing file, a path outside it and no path. Rows are committed in their own transactions and
 * files are written to the configured directories.
 */
package com.velvora.awe.common.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;
import com.velvora.awe.Configure;
import com.velvora.awe.common.WorkDocFileServlet;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.manage.SimpleSumManager;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import javax.servlet.http.HttpServlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;

/**
 * Attachments uploaded for a document and served from the table or from disk; work documents
 * served from their save path.
 */
public class AttachmentTest {
	/**
	 * The first eight digits of the number give the directory 2026/12/01, where the disk files of
	 * these tests are written.
	 */
	private static final String DOCNO = "20261201000001";
	private static String savePath;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		// The configured base directory for attachments saved on disk.
		savePath = Configure.getInstance(TestStart.context()).getConfigure("FileSavePath");
	}

	/** A page request posting one file as a browser form does. */
	public static MockPageContext upload(String field, String fileName, byte[] content) throws Exception {
		// Builds one form part with the field and file names, the bytes, and the closing boundary,
		// encoded as UTF-8 so the Chinese file name arrives intact.
		String boundary = "----velvora";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "POST", "/upload.jsp");
		req.setContentType("multipart/form-data; boundary=" + boundary);
		req.setCharacterEncoding("UTF-8");
		req.setContent(body.toByteArray());
		return new MockPageContext(TestStart.context(), req, new MockHttpServletResponse());
	}

	private static byte[] bytes(int size) {
		byte[] b = new byte[size];
		// Seeding with the size makes the content the same on every run for a given size.
		new Random(size).nextBytes(b);
		return b;
	}

	/**
	 * Opens its own transaction and commits, so the servlets can read the row; null binds an empty
	 * column.
	 */
	private static void row(String docNo, String no, String name, String mode, int length, String filePath, String fullPath, byte[] content) throws Exception {
		Transaction Sqlca = Transaction.createTransaction("als");
		Sqlca.executeSQL(new SqlObject("insert into DOC_ATTACHMENT (DocNo,AttachmentNo,FileName,ContentType,ContentLength,FileSaveMode,FilePath,FullPath,DocContent)"
				+ " values (:DocNo,:No,:Name,'application/octet-stream',:Length,:Mode,:FilePath,:FullPath,:Content)")
				.setParameter("DocNo", docNo).setParameter("No", no).setParameter("Name", name).setParameter("Length", length)
				.setParameter("Mode", mode).setParameter("FilePath", filePath).setParameter("FullPath", fullPath).setParameter("Content", content));
		Sqlca.commit();
		Sqlca.disConnect();
	}

	private static MockHttpServletResponse get(HttpServlet servlet, String path, String pathInfo) throws Exception {
		// Initializes the servlet with the test context before every request.
		servlet.init(new MockServletConfig(TestStart.context()));
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "GET", path + (pathInfo == null ? "" : pathInfo));
		// The servlet reads the file or the sqlString from the path info, so it is set apart from
		// the URI.
		req.setPathInfo(pathInfo);
		req.setSession(new MockHttpSession(TestStart.context()));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return resp;
	}

	private static MockHttpServletResponse view(String sqlString) throws Exception {
		// The sqlString is mode@DocNo@AttachmentNo, with mode view or download.
		return get(new AttachmentViewServlet(), "/servlet/view/attachment/", sqlString);
	}

	@Test
	public void uploadedFileIsListedViewedAndDownloaded() throws Exception {
		// 150000 bytes, so the upload and serve paths handle more than a small single buffer.
		byte[] content = bytes(150000);
		VelvoraUpload upload = new VelvoraUpload();
		upload.initialize(upload("File", "合同.pdf", content));
		upload.upload();
		File file = upload.getFiles().getFile(0);
		// The full path is FileSavePath, the date of the document number as year/month/day, then
		// DocNo_AttachmentNo_file name, as the assertion below shows.
		String fullPath = FileNameHelper.getFullPath("20261202000001", "A1", file.getFileName(), savePath, "", TestStart.context());
		file.saveAs(fullPath);
		row("20261202000001", "A1", file.getFileName(), "Disk", (int) file.getSize(), FileNameHelper.getFilePath("20261202000001", "A1", file.getFileName(), ""), fullPath, null);
		assertEquals(savePath + "/2026/12/02/20261202000001_A1_合同.pdf", fullPath);
		// The sum counts the attachment rows of the document.
		assertEquals("1", SimpleSumManager.getAttachmentSum("20261202000001"));

		MockHttpServletResponse resp = view("view@20261202000001@A1");
		assertArrayEquals(content, resp.getContentAsByteArray());
		// Viewing sends the file name without attachment, so the browser may show it inline.
		assertEquals("filename=合同.pdf;", resp.getHeader("Content-Disposition"));
		resp = view("download@20261202000001@A1");
		assertArrayEquals(content, resp.getContentAsByteArray());
		// Downloading adds attachment before the file name.
		assertEquals("attachment;filename=合同.pdf;", resp.getHeader("Content-Disposition"));
	}

	@Test
	public void saveModesTableDiskAndTheConfiguredOne() throws Exception {
		byte[] content = bytes(3000);
		// Table mode keeps the bytes in DocContent, with no path at all.
		row(DOCNO, "T1", "表内.txt", "Table", content.length, null, null, content);
		assertArrayEquals(content, view("view@" + DOCNO + "@T1").getContentAsByteArray());

		// a row without its mode follows FileSaveMode (Disk); without FullPath, FilePath is under FileSavePath
		Files.createDirectories(Paths.get(savePath, "2026/12/01"));
		Files.write(Paths.get(savePath, "2026/12/01/D2.txt"), content);
		// An empty mode falls back to the configured FileSaveMode, Disk, and the relative FilePath
		// is resolved under FileSavePath.
		row(DOCNO, "D2", "磁盘.txt", "", content.length, "2026/12/01/D2.txt", null, null);
		assertArrayEquals(content, view("view@" + DOCNO + "@D2").getContentAsByteArray());
	}

	@Test
	public void missingFileGivesItsMessage() throws Exception {
		row(DOCNO, "M1", "丢失.txt", "Disk", 10, "2026/12/01/none.txt", null, null);
		// The message names the file and is encoded as GBK.
		assertEquals("附件不存在[丢失.txt]!", new String(view("view@" + DOCNO + "@M1").getContentAsByteArray(), "GBK").trim());
		// an incomplete sqlString is answered with nothing
		assertEquals(0, view("view@" + DOCNO).getContentAsByteArray().length);
	}

	@Test
	public void workDocumentIsServedFromItsSavePathOnly() throws Exception {
		String workDocPath = Configure.getInstance(TestStart.context()).getConfigure("WorkDocSavePath");
		// 250000 bytes are served from disk and compared byte for byte.
		byte[] content = bytes(250000);
		Files.createDirectories(Paths.get(workDocPath, "htmldata/2026"));
		// The file name shown to the browser is the part after --FIX--, as the Content-Disposition
		// assertion checks.
		Files.write(Paths.get(workDocPath, "htmldata/2026/a--FIX--report.html"), content);
		MockHttpServletResponse resp = get(new WorkDocFileServlet(), "/servlet/workdocfile", "/htmldata/2026/a--FIX--report.html");
		assertArrayEquals(content, resp.getContentAsByteArray());
		assertEquals("filename=report.html;", resp.getHeader("Content-Disposition"));
		// An html file is sent as UTF-8 HTML.
		assertEquals("text/html;charset=UTF-8", resp.getContentType());

		// a missing file, and one outside the save path (here the attachments' FileSavePath), get the same answer
		assertEquals("文件不存在 !", new String(get(new WorkDocFileServlet(), "/servlet/workdocfile", "/htmldata/none.html").getContentAsByteArray(), "GBK").trim());
		Files.write(Paths.get(savePath, "2026/12/01/other.txt"), content);
		// The path climbs out of the work-document directory into the attachment one, where the
		// file does exist.
		assertEquals("文件不存在 !", new String(get(new WorkDocFileServlet(), "/servlet/workdocfile", "/../upload/2026/12/01/other.txt").getContentAsByteArray(), "GBK").trim());
		// the servlet's own address, without a file
		assertEquals("文件不存在 !", new String(get(new WorkDocFileServlet(), "/servlet/workdocfile", null).getContentAsByteArray(), "GBK").trim());
	}
}
