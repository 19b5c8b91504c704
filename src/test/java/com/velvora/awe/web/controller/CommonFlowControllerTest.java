/*
 * Walks credit application C001 through CreditFlow by calling /Common/WorkFlow services as several
 * users, each call made with a new session whose RuntimeContext and sysHead userId name that user.
 * Task numbers read by one user are passed into later calls, so the steps must run in the order
 * written. In order: test01 submits to verify03, verify03 signs an opinion and submits to the
 * join, takes it back and submits again, verify01 returns it to phase 0010, and test01 cancels.
 * Partway through, FLOW_MODEL rows are changed through a direct transaction and restored before
 * the last opinion check.
 */
package com.velvora.awe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.velvora.TestStart;
import com.velvora.are.lang.json.Json;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.util.Transaction;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The flow calls and pages of /Common/WorkFlow, each user in a session of its own, through the OSF
 * client and the flow services of osf.xml. The application made is cancelled at the end.
 */
public class CommonFlowControllerTest {
	private static final String WORKFLOW_PATH = "/Common/WorkFlow/";
	private MockMvc mvc;

	/**
	 * A new session per call means switching user carries no state between users except what the
	 * services stored.
	 */
	private MockHttpSession session(String user) throws Exception {
		MockHttpSession session = new MockHttpSession(TestStart.context());
		session.setAttribute("CurARC", new RuntimeContext(user));
		return session;
	}

	/** The body of the answer to the user's call, after checking it succeeded. */
	private String call(String user, String path, String body) throws Exception {
		// Bodies are written with single quotes and turned into double quotes before sending, so
		// no value in them may contain an apostrophe. The body is wrapped with a sysHead naming
		// the user, and responseCode 0 is checked before the raw answer is returned.
		return OWControllerTest.call(mvc, session(user), WORKFLOW_PATH + path, "{\"sysHead\":{\"userId\":\"" + user
				+ "\"},\"body\":" + body.replace("'", "\"") + "}").andExpect(jsonPath("$.sysHead.responseCode").value("0"))
				.andReturn().getResponse().getContentAsString();
	}

	private String value(String user, String path, String body, String field) throws Exception {
		// JsonPath.read may return a string or a list of matches, and String.valueOf renders a
		// list like ["C001"], hence the bracketed expectations. The cast makes the Object overload
		// be chosen.
		return String.valueOf((Object) JsonPath.read(call(user, path, body), "$.body." + field));
	}

	@Test
	public void anApplicationIsSubmittedSignedTakenBackReturnedAndCancelled() throws Exception {
		// The setup runs inside the single case because mvc is an instance field.
		TestStart.start();
		mvc = OWControllerTest.mvc();
		String object = "{'ObjectType':'CreditApply','ObjectNo':'C001'}";
		call("test01", "initflow.serv", "{'ApplyType':'CreditApply','ObjectNo':'C001'}");
		assertEquals("[\"C001\"]", value("test01", "applylist.serv",
				"{'ApplyType':'CreditApply','PhaseType':'1010','UserID':'test01'}", "owresult[?(@.OBJECTNO=='C001')].OBJECTNO"));
		String first = value("test01", "getUnfinishedTaskNo.serv", object, "TaskNo");
		assertEquals("[\"verify03 合规审查员\"]", value("test01", "getActionList.serv", "{'TaskNo':'" + first
				+ "','PhaseOpinion1':'提交'}", "ActionList"));
		call("test01", "submit.serv", "{'TaskNo':'" + first + "','PhaseAction':'verify03 合规审查员','PhaseOpinion1':'提交'}");
		// After the submit, two phase numbers come back joined by a comma.
		assertEquals("0020,0030", value("test01", "getCurPhaseNo.serv", object, "PhaseNo"));

		// verify03 sees the task, the opinion form is filled for it, the opinion is saved
		String review = value("verify03", "getUnfinishedTaskNo.serv", object, "TaskNo");
		assertEquals("[\"" + review + "\"]", value("verify03", "approvelist.serv", "{'ApproveType':'CreditApprove',"
				+ "'FlowNo':'CreditFlow','PhaseNo':'0030','UserID':'verify03'}", "owresult[?(@.OBJECTNO=='C001')].SERIALNO"));
		// The view's model carries the opinion form under root.owresult, already filled with the
		// task's serial number and the signing user.
		Map<?, ?> root = (Map<?, ?>) mvc.perform(get(WORKFLOW_PATH + "SignTaskOpinionInfo.view").session(session("verify03"))
				.param("TaskNo", review)).andReturn().getModelAndView().getModel().get("root");
		Json form = (Json) root.get("owresult");
		assertEquals(review + " verify03 合规审查员", form.getString("SerialNo") + " " + form.getString("InputUser") + " "
				+ form.getString("InputUserName"));
		// ObjectType, ObjectNo and the opinion text are added before the form is saved through the
		// ow save service.
		form.putElement("ObjectType", "CreditApply").putElement("ObjectNo", "C001").putElement("PhaseOpinion", "合规");
		OWControllerTest.call(mvc, session("verify03"), "/ow/SignTaskOpinionInfo/save.serv", "{\"body\":{\"owresult\":"
				+ form + "}}").andExpect(jsonPath("$.sysHead.responseCode").value("0"));
		assertEquals("1", value("verify03", "isSignOpinion.serv", "{'TaskNo':'" + review + "'}", "Result"));
		assertEquals("1", value("verify03", "isJoinNode.serv", "{'TaskNo':'" + review + "','PhaseOpinion1':'同意'}", "Result"));

		// submitted to the join, taken back and submitted again; the join's user is known to the other branch
		call("verify03", "submit.serv", "{'TaskNo':'" + review + "','PhaseOpinion1':'同意'}");
		// verify01 holds the task of the other branch, which the later return starts from.
		String pool = value("verify01", "getUnfinishedTaskNo.serv", object, "TaskNo");
		assertEquals("admin", value("verify01", "getJoinUser.serv", "{'TaskNo':'" + pool + "','PhaseOpinion1':'同意'}", "UserID"));
		call("verify03", "takeBack.serv", "{'TaskNo':'" + review + "'}");
		// isCommited answering 0 shows that takeBack undid the submission.
		assertEquals("0", value("verify03", "isCommited.serv", "{'TaskNo':'" + review + "'}", "Result"));
		call("verify03", "submit.serv", "{'TaskNo':'" + review + "','PhaseOpinion1':'同意'}");

		// verify01 sends it back to the application; the opinions show what verify03 wrote
		assertEquals("[\"0010\",\"0030\"]",
				value("verify01", "returnabletasks.serv", "{'SerialNo':'" + pool + "'}", "owresult[*].PHASENO"));
		call("verify01", "returnTask.serv", "{'TaskNo':'" + pool + "','ReturnPoint':'0010','AssignedTaskNo':'" + first + "'}");
		assertEquals("0010", value("test01", "getCurPhaseNo.serv", object, "PhaseNo"));
		// at phase 0010, excepted from the opinion's phases, only the roles listed see it: 8000 is not 800
		Transaction Sqlca = Transaction.createTransaction("als");
		// The rows are restored right after the check, so the next findOpinions sees verify03's
		// opinion again.
		Sqlca.executeSQL("update FLOW_MODEL set ATTRIBUTE4='0010', ATTRIBUTE5='8000' where FLOWNO='CreditFlow' and PHASENO='0030'");
		Sqlca.commit();
		assertEquals("[]", value("test01", "findOpinions.serv", "{'ObjectType':'CreditApply','ObjectNo':'C001',"
				+ "'FlowNo':'CreditFlow','PhaseNo':'0010'}", "opinions[*].PhaseOpinion"));
		Sqlca.executeSQL("update FLOW_MODEL set ATTRIBUTE4=null, ATTRIBUTE5=null where FLOWNO='CreditFlow' and PHASENO='0030'");
		Sqlca.commit();
		Sqlca.disConnect();
		assertEquals("[\"合规\"]", value("test01", "findOpinions.serv", "{'ObjectType':'CreditApply','ObjectNo':'C001',"
				+ "'FlowNo':'CreditFlow','PhaseNo':'0010'}", "opinions[*].PhaseOpinion"));

		call("test01", "cancelApply.serv", object);
		// After cancelApply, the object has no current phase.
		assertEquals("", value("test01", "getCurPhaseNo.serv", object, "PhaseNo"));
	}
}
