/*
 * Tests the wizard controller and the WizardAction class called through JavaMethod, on wizard
 * CustomerNew. A first init builds the steps from the catalog, with RunParams made from Params by
 * putting the object number in place of #{ObjectNo}. Once a run is recorded, whether through
 * record.serv or through JavaMethod.runTrans, init returns that recorded run instead. Requests
 * carry no session, and objects C0001 and C0002 keep their recorded runs after the tests.
 */
package com.velvora.awe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.velvora.TestStart;
import com.velvora.awe.util.JavaMethod;
import com.velvora.awe.util.JavaMethodReturn;
import com.velvora.awe.web.util.Json2HttpMessageConverter;
import com.velvora.context.ASUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * The wizard of an object: its steps from the catalog or its recorded run, recorded through the
 * service or through WizardAction called by JavaMethod.
 */
public class WizardRestControllerTest {
	private static MockMvc mvc;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		// No interceptor is added here, and requests carry no session.
		mvc = MockMvcBuilders.standaloneSetup(new WizardRestController()).setMessageConverters(new Json2HttpMessageConverter())
				.setHandlerExceptionResolvers(new ControllerExceptionResolver()).build();
	}

	private static ResultActions call(String url, String body) throws Exception {
		return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content("{\"body\":" + body + "}"));
	}

	@Test
	public void initBuildsTheStepsThenReturnsTheRecordedRun() throws Exception {
		// On a first init CurIndex is 0 and each item keeps its Params template, while RunParams
		// holds the template filled in with ObjectNo C0001.
		call("/Common/Wizard/init.serv", "{\"WizardId\":\"CustomerNew\",\"ObjectNo\":\"C0001\"}")
				.andExpect(jsonPath("$.body.WizardInfo.Name").value("新增客户向导"))
				.andExpect(jsonPath("$.body.WizardInfo.CurIndex").value(0))
				.andExpect(jsonPath("$.body.WizardInfo.Items[0].ItemNo").value("01"))
				.andExpect(jsonPath("$.body.WizardInfo.Items[1].Params").value("CustomerID=#{ObjectNo}&Type=Org"))
				.andExpect(jsonPath("$.body.WizardInfo.Items[1].RunParams").value("CustomerID=C0001&Type=Org"));
		// A template whose %d becomes the CurIndex to record.
		String run = "{\"WizardInfo\":{\"WizardId\":\"CustomerNew\",\"ObjectNo\":\"C0001\",\"CurIndex\":%d,\"Name\":\"新增客户向导\","
				+ "\"Items\":[{\"ItemNo\":\"01\",\"RunParams\":\"CustomerID=#{ObjectNo}\"}]}}";
		// Record also fills #{ObjectNo} into the RunParams it is given, and it returns the filled
		// run.
		call("/Common/Wizard/record.serv", String.format(run, 1))
				.andExpect(jsonPath("$.body.WizardInfo.Items[0].RunParams").value("CustomerID=C0001"));
		// Once CurIndex 2 is recorded, init returns that run, with its one item, instead of the
		// catalog steps.
		call("/Common/Wizard/record.serv", String.format(run, 2));
		call("/Common/Wizard/init.serv", "{\"WizardId\":\"CustomerNew\",\"ObjectNo\":\"C0001\"}")
				.andExpect(jsonPath("$.body.WizardInfo.CurIndex").value(2))
				.andExpect(jsonPath("$.body.WizardInfo.Items.length()").value(1));
		// Without an ObjectNo the record is refused, and the message names both keys, showing null
		// for ObjectNo.
		call("/Common/Wizard/record.serv", "{\"WizardInfo\":{\"WizardId\":\"CustomerNew\",\"Items\":[]}}")
				.andExpect(jsonPath("$.sysHead.responseMessage").value("记录信息异常[WizardId=CustomerNew][ObjectNo=null]"));
	}

	@Test
	public void javaMethodRunsWizardActionInATransaction() throws Exception {
		// JavaMethod takes the user directly, with no session.
		ASUser user = new ASUser("admin");
		String info = "{\"wizardInfo\":{\"WizardId\":\"CustomerNew\",\"ObjectNo\":\"C0002\","
				+ "\"Items\":[{\"ItemNo\":\"01\",\"RunParams\":\"CustomerID=#{ObjectNo}\"}]}}";
		// The argument is JSON under a lower-case "wizardInfo" key, and the call runs inside a
		// transaction.
		JavaMethodReturn ret = JavaMethod.runTrans("com.velvora.awe.ui.wizard.WizardAction", "recode", info, user);
		assertTrue(ret.getCode(), ret.isOk());
		// The result is the filled run as a JSON string.
		assertTrue(ret.getResult(), ret.getResult().contains("\"RunParams\":\"CustomerID=C0002\""));
		// The run recorded through JavaMethod is what the controller's init then returns.
		call("/Common/Wizard/init.serv", "{\"WizardId\":\"CustomerNew\",\"ObjectNo\":\"C0002\"}")
				.andExpect(jsonPath("$.body.WizardInfo.Items[0].RunParams").value("CustomerID=C0002"));

		// A method that throws returns AWES0009; unknown methods and classes are named.
		ret = JavaMethod.runTrans("com.velvora.awe.ui.wizard.WizardAction", "recode",
				"{\"wizardInfo\":{\"WizardId\":\"CustomerNew\",\"ObjectNo\":\"C0003\"}}", user);
		// This argument has no Items.
		assertEquals("AWES0009", ret.getCode());
		// run differs from runTrans only in being called without the transaction, and it reports
		// an unknown method by message instead of throwing.
		ret = JavaMethod.run("com.velvora.awe.ui.wizard.WizardAction", "undo", "a=1", user);
		assertEquals("后台服务方法不存在", ret.getResult());
		// An unknown class is reported the same way, even with a null argument.
		ret = JavaMethod.run("com.velvora.awe.ui.wizard.NoAction", "recode", null, user);
		assertEquals("后台服务类不存在", ret.getResult());
	}
}
