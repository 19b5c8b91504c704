/*
 * Tests the *.osrv adapter through the full Spring MVC configuration built by
 * OWControllerTest.mvc(), with one admin session shared by all tests. A request names its data
 * object and service in the url, and replies carry sysHead.responseCode: "0" for success, "99" for
 * a failed service or a failed check, and "AWES0001" for a url with no service. The save test
 * creates organisation 900300, updates it and deletes it at the end, so the test can run again.
 */
package com.velvora.awe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.velvora.TestStart;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.RuntimeContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The service adapter: *.osrv runs the osf.xml service of that url, validating what save-type
 * services are given, on the data objects UserList and OrgInfo.
 */
public class OSFWebControllerTest {
	private static MockMvc mvc;
	private static MockHttpSession session;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		// Reuses the XML-configured MockMvc so that *.osrv goes through the real dispatcher setup.
		mvc = OWControllerTest.mvc();
		session = new MockHttpSession(TestStart.context());
		session.setAttribute("CurARC", new RuntimeContext("admin"));
	}

	private static ResultActions call(String path, String json) throws Exception {
		// Delegates to OWControllerTest.call, which also sets the servlet path to the url.
		return OWControllerTest.call(mvc, session, path, json);
	}

	private static BizObjectQuery org(String orgId) throws Exception {
		return JBOFactory.createBizObjectQuery("jbo.sys.ORG_INFO", "OrgID=:OrgID").setParameter("OrgID", orgId);
	}

	@Test
	public void urlReachesItsService() throws Exception {
		// maxRows in appHead caps the page at one row.
		call("/UserList/find.osrv", "{\"appHead\":{\"maxRows\":1},\"body\":{}}")
				.andExpect(jsonPath("$.sysHead.responseCode").value("0"))
				.andExpect(jsonPath("$.body.owresult.length()").value(1));
	}

	@Test
	public void saveIsWrappedAndValidatedUnlessNovalid() throws Exception {
		// An empty ORGNAME fails the required check, and the error is reported in the body under
		// "Require_" plus the column name.
		call("/OrgInfo/save.osrv", "{\"body\":{\"ORGID\":\"900300\",\"ORGNAME\":\"\"}}")
				.andExpect(jsonPath("$.sysHead.responseCode").value("99"))
				.andExpect(jsonPath("$.body.Require_ORGNAME").value("机构名称不能为空"));
		// A failed check writes nothing.
		assertNull(org("900300").getSingleResult());
		// novalid skips the required check; the record goes to the service as owresult
		call("/OrgInfo/save.osrv", "{\"body\":{\"ORGID\":\"900300\",\"ORGNAME\":\"\",\"novalid\":true}}")
				.andExpect(jsonPath("$.sysHead.responseCode").value("0"));
		// The reply returns the saved record under owresult with upper-case column names.
		call("/OrgInfo/save.osrv", "{\"body\":{\"ORGID\":\"900300\",\"ORGNAME\":\"分行丙\"}}")
				.andExpect(jsonPath("$.body.owresult.ORGNAME").value("分行丙"));
		assertEquals("分行丙", org("900300").getSingleResult().getString("OrgName"));
		// Removes the organisation so that the next run starts without it; this needs the row to
		// exist.
		JBOFactory.getBizObjectManager("jbo.sys.ORG_INFO").deleteObject(org("900300").getSingleResult());
	}

	/**
	 * The 40-digit number is made by filling a 40-char array of NUL chars with '9'.
	 */
	@Test
	public void serviceErrorIsAnsweredWithCode99() throws Exception {
		// an organisation number longer than its column
		call("/OrgInfo/save.osrv", "{\"body\":{\"ORGID\":\"" + new String(new char[40]).replace('\0', '9')
				+ "\",\"ORGNAME\":\"x\"}}").andExpect(jsonPath("$.sysHead.responseCode").value("99"));
	}

	@Test
	public void urlOfNoServiceIsAnErrorMessage() throws Exception {
		// Unlike a failed service, which answers with 99, a missing service answers with AWES0001
		// and an ESNO entry in the body.
		call("/No/Such.osrv", "{\"body\":{}}").andExpect(jsonPath("$.sysHead.responseCode").value("AWES0001"))
				.andExpect(jsonPath("$.body.ESNO").exists());
	}
}
