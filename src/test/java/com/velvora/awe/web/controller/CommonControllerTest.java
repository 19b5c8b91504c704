/*
 * Drives the common controllers through the MockMvc from OWControllerTest.mvc, with one session
 * shared by all cases that holds an admin RuntimeContext under CurARC. The parameter-cleaning
 * services take ServiceMessage JSON through OWControllerTest.call. The mapping list and the menu
 * redirector are plain GET views, checked by forwarded URL and model.
 */
package com.velvora.awe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.velvora.TestStart;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The parameter cleaning services, the mapping list, and the menu redirector and component
 * destruction of the main controller.
 */
public class CommonControllerTest {
	private static MockMvc mvc;
	private static MockHttpSession session;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		mvc = OWControllerTest.mvc();
		session = new MockHttpSession(TestStart.context());
		session.setAttribute("CurARC", new RuntimeContext("admin"));
	}

	@Test
	public void parameterIsCleaned() throws Exception {
		// parm.serv drops the angle brackets but keeps the ampersand, so "<script>a&b" becomes
		// "scripta&b"; href.serv does the same to a query string, turning "a=1&b=<2>" into
		// "a=1&b=2".
		OWControllerTest.call(mvc, session, "/Common/parm/parm.serv", "{\"body\":{\"parm\":\"<script>a&b\"}}")
				.andExpect(jsonPath("$.body.parm").value("scripta&b"));
		OWControllerTest.call(mvc, session, "/Common/parm/href.serv", "{\"body\":{\"parm\":\"a=1&b=<2>\"}}")
				.andExpect(jsonPath("$.body.parm").value("a=1&b=2"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mappingListShowsTheUrlsAndTheirDescriptions() throws Exception {
		// The rootField model entry maps each URL pattern to its attributes, among them desc.
		Map<String, Map<String, String>> urls = (Map<String, Map<String, String>>) mvc
				.perform(get("/Common/Spring/MappingList.view").session(session))
				.andExpect(forwardedUrl("/Common/Spring/MappingList.jsp")).andReturn().getModelAndView().getModel()
				.get("rootField");
		assertEquals("参数安全转换", urls.get("/Common/parm/parm.serv").get("desc"));
		// A mapping with no description shows the placeholder text instead of being left out.
		assertEquals("<请补充说明>", urls.get("/ow/{dono}/find.serv").get("desc"));
		// The first key is checked, so the map's order matters here, not only its contents.
		assertEquals("/**/*.osrv", urls.keySet().iterator().next());
	}

	@Test
	public void menuIsRedirectedAndComponentDestroyed() throws Exception {
		mvc.perform(get("/m.view").param("MID", "CustomerList").session(session))
				.andExpect(model().attribute("MID", "CustomerList")).andExpect(forwardedUrl("/AppMain/MenuRedirector.jsp"));
		RuntimeContext arc = (RuntimeContext) session.getAttribute("CurARC");
		// A component is created straight in the session's component store so that dc.serv has an
		// OCID to destroy; the lookUp afterwards proves it was removed.
		Component comp = arc.getCompSession().creatComponent("/Customer/CustomerList.jsp", "_top",
				new MockHttpServletRequest());
		mvc.perform(post("/dc.serv").param("OCID", comp.getClientID()).session(session))
				.andExpect(jsonPath("$.sysHead.responseCode").value("0"));
		assertNull(arc.getCompSession().lookUp(comp.getClientID()));
	}
}
