package com.velvora.awe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.velvora.TestStart;
import com.velvora.are.ARE;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.RuntimeContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The object-window services /ow/{dono}/*.serv of a signed-on user, through the Spring
 * configuration, the OSF client and the services of osf.xml on the data object UserList.
 */
public class OWControllerTest {
	private static MockMvc mvc;
	private static MockHttpSession session;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		// Set before mvc() so that exports are written under target/export, where the export test
		// reads them.
		ARE.setProperty("mvc.export.rootFolder", "target/export");
		mvc = mvc();
		session = new MockHttpSession(TestStart.context());
		session.setAttribute("CurARC", new RuntimeContext("admin"));
	}

	/** MockMvc over WEB-INF/etc/spring-mvc.xml, as the DispatcherServlet of web.xml has it. */
	static MockMvc mvc() {
		// The context needs the servlet context before refresh(), which loads the beans from the
		// XML file.
		XmlWebApplicationContext wac = new XmlWebApplicationContext();
		wac.setServletContext(TestStart.context());
		wac.setConfigLocation("/WEB-INF/etc/spring-mvc.xml");
		wac.refresh();
		return MockMvcBuilders.webAppContextSetup(wac).build();
	}

	/**
	 * Package-visible so that OSFWebControllerTest can share it. Setting the servlet path to the
	 * whole url lets mappings on the full path match, as they would under a servlet mapped by
	 * extension.
	 */
	static ResultActions call(MockMvc mvc, MockHttpSession session, String path, String json) throws Exception {
		return mvc.perform(post(path).servletPath(path).session(session).contentType(MediaType.APPLICATION_JSON)
				.content(json));
	}

	private static ResultActions call(String path, String json) throws Exception {
		return call(mvc, session, path, json);
	}

	@Test
	public void findReturnsThePageOfTheFilteredRows() throws Exception {
		// With firstRow 1 and maxRows 1 the page holds one row, which is test01.
		call("/ow/UserList/find.serv", "{\"appHead\":{\"firstRow\":1,\"maxRows\":1},\"body\":{}}")
				.andExpect(jsonPath("$.sysHead.responseCode").value("0"))
				.andExpect(jsonPath("$.body.owresult.length()").value(1))
				.andExpect(jsonPath("$.body.owresult[0].USERID").value("test01"));
		// The DF1 filter value "admin" narrows the rows to the system administrator.
		call("/ow/UserList/find.serv", "{\"body\":{\"DOFILTER_DF1_1_VALUE\":\"admin\"}}")
				.andExpect(jsonPath("$.body.owresult.length()").value(1))
				.andExpect(jsonPath("$.body.owresult[0].USERNAME").value("系统管理员"));
		// ':X%' of BeginsWith and Contains binds the value plus '%', as the list page does
		call("/ow/UserList/find.serv", "{\"body\":{\"DOFILTER_DF1_OP\":\"BeginsWith\",\"DOFILTER_DF1_1_VALUE\":\"verify\"}}")
				.andExpect(jsonPath("$.body.owresult.length()").value(3));
		// The Contains filter on DF2 gives three rows in a stable order, the third being verify03.
		call("/ow/UserList/find.serv", "{\"body\":{\"DOFILTER_DF2_OP\":\"Contains\",\"DOFILTER_DF2_1_VALUE\":\"审查员\"}}")
				.andExpect(jsonPath("$.body.owresult.length()").value(3))
				.andExpect(jsonPath("$.body.owresult[2].USERID").value("verify03"));
	}

	@Test
	public void getReturnsTheRecordOfTheKey() throws Exception {
		// The PASSWORD column is not part of the returned record.
		call("/ow/UserList/get.serv", "{\"body\":{\"UserID\":\"test01\"}}")
				.andExpect(jsonPath("$.body.owresult.USERNAME").value("测试用户"))
				.andExpect(jsonPath("$.body.owresult.PASSWORD").doesNotExist());
	}

	@Test
	public void saveValidatesAndSavesTheRecord() throws Exception {
		// A valid save returns the stored record, with upper-case column names.
		call("/ow/UserList/save.serv", "{\"body\":{\"owresult\":{\"UserID\":\"admin\",\"UserName\":\"管理员甲\"}}}")
				.andExpect(jsonPath("$.sysHead.responseCode").value("0"))
				.andExpect(jsonPath("$.body.owresult.USERNAME").value("管理员甲"));
		assertEquals("管理员甲", JBOFactory.createBizObjectQuery("jbo.sys.USER_INFO", "UserID='admin'")
				.getSingleResult().getString("UserName"));
		// 81 characters is one over the 80-character limit, so the save answers 99 with a
		// MaxLength_USERNAME message.
		String tooLong = new String(new char[81]).replace('\0', 'x');
		call("/ow/UserList/save.serv", "{\"body\":{\"owresult\":{\"UserID\":\"admin\",\"UserName\":\"" + tooLong + "\"}}}")
				.andExpect(jsonPath("$.sysHead.responseCode").value("99"))
				.andExpect(jsonPath("$.body.MaxLength_USERNAME").value("用户名称不能超过80个字"));
		call("/ow/UserList/save.serv", "{\"body\":{\"owresult\":{\"UserID\":\"admin\",\"UserName\":\"系统管理员\"}}}");
	}

	@Test
	public void exportWritesTheRowsToAFile() throws Exception {
		// POI's temporary files go under java.io.tmpdir/poifiles, and they are counted before and
		// after the export.
		File poiTemp = new File(System.getProperty("java.io.tmpdir"), "poifiles");
		int tempFilesBefore = poiTemp.exists() ? poiTemp.list().length : 0;
		String reply = call("/ow/UserList/export.serv", "{\"body\":{}}").andExpect(jsonPath("$.sysHead.responseCode").value("0"))
				.andReturn().getResponse().getContentAsString();
		// filePath has no extension, and the workbook lies at target/export/<filePath>.xlsx.
		String path = JsonPath.read(reply, "$.body.owresult.filePath");
		// the workbook's temporary sheet files are gone once it is written
		assertEquals(tempFilesBefore, poiTemp.exists() ? poiTemp.list().length : 0);
		try (XSSFWorkbook wb = new XSSFWorkbook(new File("target/export", path + ".xlsx"))) {
			Sheet sheet = wb.getSheetAt(0);
			// Row 0 holds the header labels, and the data checked starts at row 2.
			assertEquals("用户名称", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("test01", sheet.getRow(2).getCell(0).getStringCellValue());
		}
		// the headers posted name the columns
		reply = call("/ow/UserList/export.serv", "{\"body\":{\"headers\":[\"USERNAME\"]}}").andReturn().getResponse()
				.getContentAsString();
		// When only USERNAME is posted in headers, that column becomes column 0.
		try (XSSFWorkbook wb = new XSSFWorkbook(new File("target/export", JsonPath.read(reply, "$.body.owresult.filePath") + ".xlsx"))) {
			assertEquals("测试用户", wb.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
		}
		// the large export is done by the service, which only tells of it
		reply = call("/ow/UserList/export_large.serv", "{\"body\":{\"DOFILTER_DF1_1_VALUE\":\"test01\"}}")
				.andExpect(jsonPath("$.sysHead.responseCode").value("99")).andReturn().getResponse().getContentAsString();
		String message = JsonPath.read(reply, "$.sysHead.responseMessage");
		// The DF1 filter test01 leaves one row, so the message ends with the count 共1条.
		assertTrue(message, message.endsWith("共1条"));
		// The file name is the text between the prefix 数据已导出到 and the first full-width comma; for
		// example, "数据已导出到a.csv，共1条" gives a.csv.
		String csv = new String(Files.readAllBytes(new File("target/export",
				message.substring("数据已导出到".length(), message.indexOf('，'))).toPath()), StandardCharsets.UTF_8);
		// The output is trimmed and carriage returns are removed, so the compare works with either
		// line ending.
		assertEquals("\"用户编号\",\"用户名称\"\n\"test01\",\"测试用户\"", csv.trim().replace("\r", ""));
	}

	@Test
	public void serviceNotInOsfXmlIsAnsweredWithCode99() throws Exception {
		// The service name is built as ow.<dono>.<action>, and the message names it when osf.xml
		// has no such service.
		call("/ow/NoSuchList/find.serv", "{\"body\":{}}").andExpect(jsonPath("$.sysHead.responseCode").value("99"))
				.andExpect(jsonPath("$.sysHead.responseMessage").value("OSF服务[ow.NoSuchList.find]不存在"));
	}
}
