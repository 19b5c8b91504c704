/*
 * Tests the work-tip controller through a standalone MockMvc, and reads the default tip list
 * directly. A request names its runner as a class name, optionally followed by "@" and parameters.
 * The runner's tips come back as a JSON array string in sysHead.responseMessage. Each request uses
 * a test01 session built by MyInfoRestControllerTest.session.
 */
package com.velvora.awe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.velvora.TestStart;
import com.velvora.app.worktip.DefaultWorkTips;
import com.velvora.app.worktip.WorkTip;
import com.velvora.awe.web.util.Json2HttpMessageConverter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Work tips: the default tips of etc/worktips.json and the tips of the runner a request names.
 */
public class WorkTipRestControllerTest {
	private static MockMvc mvc;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		mvc = MockMvcBuilders.standaloneSetup(new WorkTipRestController()).setMessageConverters(new Json2HttpMessageConverter())
				.addInterceptors(new ControllerFinalHandler()).setHandlerExceptionResolvers(new ControllerExceptionResolver()).build();
	}

	private static ResultActions run(String runner) throws Exception {
		// The Runner value is spliced into the JSON unescaped, so it must not contain quotes.
		return mvc.perform(post("/AppMain/WorkTip/run.serv").session(MyInfoRestControllerTest.session("test01"))
				.contentType(MediaType.APPLICATION_JSON).content("{\"body\":{\"Runner\":\"" + runner + "\"}}"));
	}

	@Test
	public void defaultTipsNameTheirRunners() {
		// The first default tip names the work-record runner that the second test calls.
		WorkTip tip = new DefaultWorkTips().information.get(0);
		assertEquals("今日工作提醒<em></em>件", tip.getText());
		assertEquals("com.velvora.app.worktip.WorkRecordTipRun", tip.getRunner());
	}

	@Test
	public void runnerGetsItsParametersAndReturnsItsTips() throws Exception {
		String runner = "com.velvora.app.worktip.WorkRecordTipRun";
		// Date=2026/12/16 gives the two test01 records that cover that day, each with num 1 and a
		// null runner.
		run(runner + "@Date=2026/12/16").andExpect(jsonPath("$.sysHead.responseMessage")
				.value("[{\"action\":\"void(0)\",\"expand\":false,\"num\":1,\"runner\":null,\"text\":\"拜访星河贸易\"},"
						+ "{\"action\":\"void(0)\",\"expand\":false,\"num\":1,\"runner\":null,\"text\":\"整理贷款资料\"}]"));
		// A date followed by "~Other" still gives that day's single record.
		run(runner + "@Date=2027/01/06~Other").andExpect(jsonPath("$.sysHead.responseMessage").value(
				"[{\"action\":\"void(0)\",\"expand\":false,\"num\":1,\"runner\":null,\"text\":\"明年计划\"}]"));
		// A class that is not a runner answers with AWES0001.
		run("java.lang.String").andExpect(jsonPath("$.sysHead.responseCode").value("AWES0001"));
	}
}
