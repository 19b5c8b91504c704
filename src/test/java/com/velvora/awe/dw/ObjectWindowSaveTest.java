/*
 * Saves data-object windows end to end against the test database and reads the stored rows back to
 * check them. Each save test first opens a window to get its serialized business object and
 * data-object name. It then posts values through the form action, the list action or the
 * multi-page saver, and reads the stored values back with business-object queries. All requests
 * share one session whose runtime context is user test01. Tests that change seeded rows set them
 * back at their end, because the other tests read the same records. The rule tests build validate
 * rules by hand and call the server validator directly, without a request.
 */
package com.velvora.awe.dw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.app.workrecord.dwhandler.WorkRecordInfoHandler;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.ui.info.DefaultAction;
import com.velvora.awe.dw.ui.list.ListAction;
import com.velvora.awe.dw.ui.multipage.MultiPageSaver;
import com.velvora.awe.dw.ui.validator.ValidSupport;
import com.velvora.awe.dw.ui.validator.ValidateRule;
import com.velvora.awe.dw.ui.validator.server.ServerValidatorWithoutRequest;
import com.velvora.awe.util.ObjectConverts;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Saving forms, lists and composite pages through the actions and business processes, and the
 * server checks of the column rules.
 */
public class ObjectWindowSaveTest {
	/**
	 * Built once in start() and attached to every request, so all tests act as the same logged-in
	 * user.
	 */
	private static MockHttpSession session;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		session = new MockHttpSession(TestStart.context());
		// The user stored under CurARC is the one the save assertions expect in UpdateUserID and
		// OperateUserID, and the one the handler test reads back from this attribute.
		session.setAttribute("CurARC", new RuntimeContext("test01"));
	}

	/**
	 * params are read as name/value pairs; an odd count makes params[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static MockHttpServletRequest request(String... params) {
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "POST", "/Frame/page/ow/SaveInfo.jsp");
		req.setSession(session);
		for (int i = 0; i < params.length; i += 2)
			req.addParameter(params[i], params[i + 1]);
		return req;
	}

	/** The window's output, and its serialized objects and data object name. */
	private static String[] open(String dono, String style, String key, String value) throws Exception {
		MockHttpServletRequest req = request();
		// Each call builds a new window from a fresh request, so the serialized object returned
		// always reflects the record as it is stored at that moment.
		ASObjectWindow dw = new ASObjectWindow(new Page(req), new ASObjectModel(dono), req);
		dw.Style = style;
		dw.ReadOnly = "0";
		// A null key opens the window with no record parameter, which the form tests use to get an
		// empty form for a new record.
		if (key != null) dw.setParameter(key, value);
		// An empty argument string renders the window with no positional query arguments.
		dw.genHTMLObjectWindow("");
		StringBuilder sb = new StringBuilder();
		for (String s : dw.CurPage.getObjectWindowOutput())
			sb.append(s);
		String s = sb.toString();
		// A form writes its serialized object into a hidden input named SERIALIZED_JBO, while a
		// list assigns it in the script as DZ[i][0][9]; exactly one of the two groups is set,
		// depending on which alternative matched.
		Matcher jbo = Pattern.compile("name=\"SERIALIZED_JBO\" value=\"([^\"]*)\"|DZ\\[i\\]\\[0\\]\\[9\\]='([^']*)'").matcher(s);
		// Index 0 is the whole output, index 1 the serialized object, or an empty string when
		// neither pattern matched, and index 2 the data object's serializable name, which the
		// actions take as their second argument.
		return new String[] { s, jbo.find() ? (jbo.group(1) != null ? jbo.group(1) : jbo.group(2)) : "", dw.getDataObject().getSerializableName() };
	}

	private static String value(String jbo, String where, String attribute) throws Exception {
		// When no row matches, bo is null and the helper returns null; the delete test relies on
		// this to prove that a row is gone.
		BizObject bo = JBOFactory.createBizObjectQuery(jbo, where).getSingleResult(false);
		return bo == null ? null : bo.getAttribute(attribute).getString();
	}

	private static void update(String jbo, String set) throws Exception {
		// set carries both the assignments and the where clause, since it is appended straight
		// after "update O set".
		JBOFactory.createBizObjectQuery(jbo, "update O set " + set).executeUpdate();
	}

	private static DefaultAction saveForm(String[] form, String fields, String... values) throws Exception {
		// values are the posted name/value pairs, and fields is the comma-separated list of
		// upper-case column names handed to the action. It can be a subset of what is posted: the
		// first save sends PROMPTBEGINDATE but names only WORKBRIEF and PROMPTENDDATE.
		DefaultAction action = new DefaultAction(request(values), fields);
		// The action rebuilds the record from the serialized object form[1] and the data object
		// named by form[2], then runs the save.
		action.run(form[1], form[2], "save", null);
		return action;
	}

	@Test
	public void formSaveUpdatesAndInsertsThroughItsHandler() throws Exception {
		// Opening with the key SerialNo=WR0001 loads the existing record, so this save takes the
		// update path.
		String[] form = open("WorkRecordInfo", "2", "SerialNo", "WR0001");
		DefaultAction action = saveForm(form, "WORKBRIEF,PROMPTENDDATE", "WORKBRIEF", "电话回访", "PROMPTBEGINDATE", "2026/12/01", "PROMPTENDDATE", "2026/12/25");
		// getErrors is passed as the message so that an unexpected failure shows its text.
		assertNull(action.getErrors(), action.getErrors());
		assertEquals("电话回访", value("jbo.app.WORK_RECORD", "SerialNo='WR0001'", "WorkBrief"));
		assertEquals("2026/12/25", value("jbo.app.WORK_RECORD", "SerialNo='WR0001'", "PromptEndDate"));
		assertEquals("test01", value("jbo.app.WORK_RECORD", "SerialNo='WR0001'", "UpdateUserID"));

		// No key gives an empty form, so this save inserts a new record.
		form = open("WorkRecordInfo", "2", null, null);
		action = saveForm(form, "SERIALNO,WORKBRIEF,PROMPTBEGINDATE,PROMPTENDDATE", "SERIALNO", "", "WORKBRIEF", "整理资料",
				"PROMPTBEGINDATE", "2026/12/20", "PROMPTENDDATE", "2026/12/21");
		// SERIALNO is posted empty, so the key is generated on save and read back from the saved
		// business object; the test expects it to be 18 digits.
		String sSerialNo = action.getBizObjects()[0].getAttribute("SerialNo").getString();
		assertTrue(sSerialNo, sSerialNo.matches("\\d{18}"));
		assertEquals("整理资料", value("jbo.app.WORK_RECORD", "SerialNo='" + sSerialNo + "'", "WorkBrief"));
		// the handler's defaults of a new record
		assertEquals("test01", value("jbo.app.WORK_RECORD", "SerialNo='" + sSerialNo + "'", "OperateUserID"));

		// a required field left empty, a value too long, an end before the begin: refused, nothing written
		form = open("WorkRecordInfo", "2", "SerialNo", "WR0001");
		// Two failures in one post, an empty WORKBRIEF and an end date of 2026/11/01 before the
		// begin date 2026/12/01; both messages must appear in the one error string.
		action = saveForm(form, "WORKBRIEF,PROMPTENDDATE", "WORKBRIEF", "", "PROMPTBEGINDATE", "2026/12/01", "PROMPTENDDATE", "2026/11/01");
		assertTrue(action.getErrors(), action.getErrors().contains("工作摘要不能为空") && action.getErrors().contains("结束提示日期不能早于开始提示日期"));
		// The same opened form is reused, since nothing was written by the refused save.
		action = saveForm(form, "WORKBRIEF", "WORKBRIEF", "这是一个超过二十个字的很长很长很长很长的工作摘要", "PROMPTBEGINDATE", "2026/12/01", "PROMPTENDDATE", "2026/12/31");
		assertTrue(action.getErrors().contains("工作摘要不能超过20个字"));
		// The record still holds the value from the first successful save, so neither refused save
		// wrote anything.
		assertEquals("电话回访", value("jbo.app.WORK_RECORD", "SerialNo='WR0001'", "WorkBrief"));
		// Puts back the seeded WorkBrief and PromptEndDate of WR0001 that the other tests expect.
		update("jbo.app.WORK_RECORD", "WorkBrief='拜访客户', PromptEndDate='2026/12/31' where SerialNo='WR0001'");
	}

	@Test
	public void handlerRefusesBeginAfterEnd() throws Exception {
		String[] form = open("WorkRecordInfo", "2", "SerialNo", "WR0001");
		// The serialized object from the opened form is turned back into a business object, so the
		// handler works on a loaded record without going through an action.
		BizObject bo = (BizObject) ObjectConverts.getObject(form[1]);
		bo.setAttributeValue("PromptBeginDate", "2026/12/31");
		bo.setAttributeValue("PromptEndDate", "2026/12/01");
		WorkRecordInfoHandler handler = new WorkRecordInfoHandler();
		// Manager, objects and user are set before save, because save works only on what these
		// setters supplied.
		handler.setManager(JBOFactory.getFactory().getManager("jbo.app.WORK_RECORD"));
		handler.setObjects(new BizObject[] { bo });
		handler.setCurUser(((RuntimeContext) session.getAttribute("CurARC")).getUser());
		// save(null) returns false here because the begin date 2026/12/31 comes after the end date
		// 2026/12/01, and the refusal message is left in getErrors.
		assertFalse(handler.save(null));
		assertEquals("开始提示日期必须小于结束提示日期，请更正！", handler.getErrors());
	}

	@Test
	public void listRowsAreSavedAndDeleted() throws Exception {
		// Style "1" opens the exchange-rate data object as a list with no key, so the serialized
		// string covers every row of the page.
		String[] list = open("ERateList", "1", null, null);
		// The XML gives changed cells by row index; index 1 is the row with currency 02 dated
		// 2026/01/01, the row the next line reads.
		ListAction action = new ListAction(request(), "<root><row index=\"1\"><col name=\"PRICE\">7.05</col></row></root>");
		assertTrue(action.getErrors(), action.run(list[1], list[2], "save", null));
		// The stored price carries trailing zeros (for example 7.0500), so they are stripped
		// before the comparison with 7.05.
		assertEquals("7.05", value("jbo.sys.ERATE_INFO", "Currency='02' and EfficientDate='2026/01/01'", "Price").replaceAll("0+$", ""));
		// Both rows break the 0 to 100 range (150 above it, -1 below it), so run returns false and
		// nothing is saved.
		action = new ListAction(request(), "<root><row index=\"1\"><col name=\"PRICE\">150</col></row><row index=\"2\"><col name=\"PRICE\">-1</col></row></root>");
		assertFalse(action.run(list[1], list[2], "save", null));
		assertTrue(action.getErrors(), action.getErrors().contains("汇率须在0到100之间,第1行"));

		action = new ListAction(request(), "");
		// The list's serialized string holds one comma-separated entry per row, and element 2 is
		// the third row, currency 02 dated 2026/06/01, which the delete removes.
		assertTrue(action.run(list[1].split(",")[2], list[2], "delete", null));
		assertNull(value("jbo.sys.ERATE_INFO", "Currency='02' and EfficientDate='2026/06/01'", "Price"));
		// the rows as seeded, for the other tests
		BizObject bo = JBOFactory.getFactory().getManager("jbo.sys.ERATE_INFO").newObject();
		bo.setAttributeValue("Currency", "02").setAttributeValue("EfficientDate", "2026/06/01").setAttributeValue("Price", 7.2);
		JBOFactory.getFactory().getManager("jbo.sys.ERATE_INFO").saveObject(bo);
		update("jbo.sys.ERATE_INFO", "Price=7.1 where Currency='02' and EfficientDate='2026/01/01'");
	}

	/**
	 * fields are name/value pairs; only the values are URL-encoded as UTF-8, and the same map is
	 * written into both updatedFields and allFieldValues.
	 */
	private static String info(String[] form, String... fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			sb.append(sb.length() == 0 ? "" : ",").append('"').append(fields[i]).append("\":\"").append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('"');
		// form[2] and form[1] are the serialized name and object from open, so the saver can
		// rebuild the form's record.
		return "{\"type\":\"info\",\"action\":\"save\",\"serializedAsd\":\"" + form[2] + "\",\"serializedJbo\":\"" + form[1]
				+ "\",\"updatedFields\":{" + sb + "},\"allFieldValues\":{" + sb + "}}";
	}

	@Test
	public void compositePageCommitsBothWindowsOrNeither() throws Exception {
		// Both windows are opened for test01, the form for the user's own record and the list for
		// the user's roles.
		String[] form = open("UserInfo", "2", "UserID", "test01");
		String[] roles = open("UserRoleList", "1", "UserID", "test01");
		String sInfo = info(form, "USERID", "test01", "USERNAME", "测试用户甲", "BELONGORG", "100200", "MOBILETEL", "13900000000");
		// updatedFields holds the URL-encoded XML of the changed row, with the literal STATUS as a
		// placeholder in the cell's value.
		String sList = "{\"type\":\"list\",\"action\":\"save\",\"serializedAsd\":\"" + roles[2] + "\",\"serializedJbo\":\"" + roles[1]
				+ "\",\"updatedFields\":\"" + URLEncoder.encode("<root><row index=\"0\"><col name=\"STATUS\">STATUS</col></row></root>", "UTF-8")
				+ "\",\"selectedRows\":\"\",\"curpage\":\"0\"}";
		MockHttpServletResponse resp = new MockHttpServletResponse();
		resp.setCharacterEncoding("UTF-8");
		// The encoded text "STATUS%3C%2Fcol" is the placeholder just before its closing tag, so
		// only the cell's value becomes 2; the attribute name="STATUS" is followed by an encoded
		// quote and stays untouched.
		new MultiPageSaver().doPost(request("data", "{\"info0\":" + sInfo + ",\"list0\":" + sList.replace("STATUS%3C%2Fcol", "2%3C%2Fcol") + "}"), resp);
		// The saver writes its result into the response body, which must start with the success
		// status.
		assertTrue(resp.getContentAsString(), resp.getContentAsString().startsWith("{status:'success'"));
		assertEquals("测试用户甲", value("jbo.sys.USER_INFO", "UserID='test01'", "UserName"));
		assertEquals("2", value("jbo.sys.USER_ROLE", "UserID='test01'", "Status"));

		// the list's row fails its rule: the form's change is not written either
		form = open("UserInfo", "2", "UserID", "test01");
		roles = open("UserRoleList", "1", "UserID", "test01");
		sInfo = info(form, "USERID", "test01", "USERNAME", "测试用户乙", "BELONGORG", "100200", "MOBILETEL", "13900000000");
		// Swaps the new serialized name and object into the earlier list entry and keeps its
		// updatedFields as they were.
		sList = sList.replaceAll("\"serializedAsd\":\"[^\"]*\",\"serializedJbo\":\"[^\"]*\"",
				"\"serializedAsd\":\"" + roles[2] + "\",\"serializedJbo\":\"" + roles[1] + "\"");
		resp = new MockHttpServletResponse();
		resp.setCharacterEncoding("UTF-8");
		// Replacing the placeholder with nothing posts an empty status, which the list's required
		// rule refuses.
		new MultiPageSaver().doPost(request("data", "{\"info0\":" + sInfo + ",\"list0\":" + sList.replace("STATUS%3C%2Fcol", "%3C%2Fcol") + "}"), resp);
		assertTrue(resp.getContentAsString(), resp.getContentAsString().contains("状态不能为空,第1行"));
		// The user name is still the one from the first save, so the form's change was not written
		// when the list failed.
		assertEquals("测试用户甲", value("jbo.sys.USER_INFO", "UserID='test01'", "UserName"));
		// Restores the seeded user name, clears the mobile number and resets the role status for
		// the other tests.
		update("jbo.sys.USER_INFO", "UserName='测试用户', MobileTel=null where UserID='test01'");
		update("jbo.sys.USER_ROLE", "Status='1' where UserID='test01'");
	}

	/**
	 * Fills every field a rule type might read, with fixed columns A and B; Compare gets the
	 * operator ">=" and every other type gets the mobile-number pattern as its regular expression.
	 */
	private static ValidateRule rule(String type, String... params) {
		ValidateRule rule = new ValidateRule();
		rule.setType(type);
		rule.setName(type);
		rule.setControlto("A");
		rule.setCompareto("B");
		rule.setRegular(type.equals("Compare") ? ">=" : "^1[0-9]{10}$");
		rule.setFunction("5");
		// Date rules get no min and max, while every other type gets the range 0 to 100.
		if (!type.equals("Date")) {
			rule.setMin("0");
			rule.setMax("100");
		}
		// params are padded to ten entries so that unused positions are null; more than ten params
		// would make arraycopy throw.
		String[] p = new String[10];
		System.arraycopy(params, 0, p, 0, params.length);
		rule.setParams(p);
		return rule;
	}

	private static boolean valid(ValidateRule rule, String a, String b) throws Exception {
		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("A", a);
		datas.put("B", b);
		// The admin user's serialized record is provided under SERIALIZED_JBO for the class rules
		// that name that key among their params.
		datas.put("SERIALIZED_JBO", open("UserInfo", "2", "UserID", "admin")[1]);
		// No rule list is given, because singleValidate checks only the rule passed to it, against
		// the value a.
		return new ServerValidatorWithoutRequest(null, datas, false).singleValidate(rule, a);
	}

	@Test
	public void eachRuleTypePassesAndRefuses() throws Exception {
		assertTrue(valid(rule("Require"), "x", "") && !valid(rule("Require"), " ", ""));
		// With these settings a 5-character value passes and a 6-character one is refused.
		assertTrue(valid(rule("Length"), "12345", "") && !valid(rule("Length"), "123456", ""));
		// 99.5 lies inside the range 0 to 100, 100.1 is above max, and "x" is not a number.
		assertTrue(valid(rule("Double"), "99.5", "") && !valid(rule("Double"), "100.1", "") && !valid(rule("Double"), "x", ""));
		// The thousands separator in "1,000" makes the integer check fail, while "42" passes.
		assertTrue(valid(rule("Integer"), "1,000", "") == false && valid(rule("Integer"), "42", ""));
		assertTrue(valid(rule("Regular"), "13800000000", "") && !valid(rule("Regular"), "1380000", ""));
		// Compare applies ">=" to A against B, so 2026/12/31 passes against 2026/12/01 and
		// 2026/11/30 is refused.
		assertTrue(valid(rule("Compare"), "2026/12/31", "2026/12/01") && !valid(rule("Compare"), "2026/11/30", "2026/12/01"));
		assertTrue(valid(rule("Email"), "a@b.cn", "") && !valid(rule("Email"), "a@", ""));
		assertTrue(valid(rule("Date"), "2026/12/01", "") && !valid(rule("Date"), "2026/13/45x", ""));
		String sUnique = "com.velvora.awe.dw.ui.validator.classrule.UniqueRule";
		// "nobody" is not a stored user ID, so the uniqueness rule on the user manager passes.
		assertTrue(valid(rule("Class", sUnique, "", "$Const:JboManager=jbo.sys.USER_INFO", "SERIALIZED_JBO"), "nobody", ""));
		// admin passes even though it exists, because the record under SERIALIZED_JBO is admin's
		// own.
		assertTrue(valid(rule("Class", sUnique, "", "$Const:JboManager=jbo.sys.USER_INFO", "SERIALIZED_JBO"), "admin", ""));
		// test01 belongs to another stored user than the one in SERIALIZED_JBO, so the rule fails.
		assertFalse(valid(rule("Class", sUnique, "", "$Const:JboManager=jbo.sys.USER_INFO", "SERIALIZED_JBO"), "test01", ""));
		String sToday = "com.velvora.awe.dw.ui.validator.classrule.CompareWithToday";
		// The constant parameter gives the comparison to today; a past date passes and a
		// far-future date fails.
		assertTrue(valid(rule("Class", sToday, "", "$Const:Compare=不晚于"), "2000/01/01", ""));
		assertFalse(valid(rule("Class", sToday, "", "$Const:Compare=不晚于"), "2999/01/01", ""));
		// expressions are checked by the client; the server lets them pass
		assertTrue(valid(rule("Expression", "[]"), "x", ""));
	}

	@Test
	public void requiredFieldLeftOutIsRefused() throws Exception {
		Vector<ValidateRule> rules = new Vector<ValidateRule>();
		rules.add(rule("Require"));
		rules.get(0).setErrmsg("不能为空");
		// With no data at all the required column has no value, so validateAll returns false.
		assertFalse(new ServerValidatorWithoutRequest(rules, new HashMap<String, Object>(), false).validateAll());
	}

	@Test
	public void validSupportChecksPostedRecordsAndRows() throws Exception {
		// For one record, validData returns a Json object keyed by rule type and column name, with
		// the rule's message as the value.
		Json errors = ValidSupport.validData("UserInfo", JsonDecoder.decode(
				"{\"USERID\":\"admin\",\"USERNAME\":\"\",\"BELONGORG\":\"100200\",\"MOBILETEL\":\"123\",\"SERIALIZED_JBO\":\"" + open("UserInfo", "2", null, null)[1] + "\"}"), request());
		assertEquals("用户名称不能为空", errors.getString("Require_USERNAME"));
		assertEquals("手机须为11位手机号", errors.getString("MobileNo_MOBILETEL"));
		// admin already exists, and this form was opened without a key, so its serialized object
		// is a new record and the uniqueness rule refuses the ID.
		assertEquals("用户编号已存在", errors.getString("UniqueKey_USERID"));
		Json rows = JsonDecoder.decode("[{\"CURRENCY\":\"01\",\"EFFICIENTDATE\":\"2026/01/01\",\"PRICE\":\"1\"},"
				+ "{\"CURRENCY\":\"01\",\"EFFICIENTDATE\":\"2026/01/01\",\"PRICE\":\"500\"}]");
		errors = ValidSupport.validData("ERateList", rows, request());
		// The array holds one entry, for the row with price 500; the row with price 1 is inside 0
		// to 100.
		assertEquals(1, errors.size());
		assertEquals("汇率须在0到100之间", errors.getJson(0).getString("NumberRange_PRICE"));
		// a temporary save skips the required checks only
		Json record = JsonDecoder.decode("{\"WORKBRIEF\":\"\",\"OBJECTNO\":\"\",\"PROMPTBEGINDATE\":\"2026/12/01\",\"PROMPTENDDATE\":\"2026/12/02\",\"ACTUALFINISHDATE\":\"\"}");
		// With the temporary flag set, the empty required fields are skipped and no other rule
		// fails, so the result is null.
		assertNull(ValidSupport.validData("WorkRecordInfo", record, true));
		assertTrue(ValidSupport.validData("WorkRecordInfo", record, false).containsKey("Require_WORKBRIEF"));
	}

	@Test
	public void formCarriesItsClientRules() throws Exception {
		String s = open("WorkRecordInfo", "2", "SerialNo", "WR0001")[0];
		// The checks match exact fragments of the generated script, spaces and quotes included, so
		// any change in how rules are written must be matched here.
		assertTrue(s, s.contains("\"WORKBRIEF\": {required0: true,maxlength:20}"));
		assertTrue(s.contains("\"PROMPTENDDATE\": {required0: true,commCompare: [\"#PROMPTBEGINDATE\",\">=\"]}"));
		assertTrue(s.contains("expressions:[{\"expression\":\"getItemValue(0,#ROW_INDEX,'ObjectNo')=='' || getItemValue(0,#ROW_INDEX,'ObjectType')!=''\""));
		assertTrue(s.contains("classcheck: ['/Frame/page/ow/ValidClass.jsp','com.velvora.awe.dw.ui.validator.classrule.CompareWithToday'"));
		s = open("UserInfo", "2", "UserID", "admin")[0];
		assertTrue(s, s.contains("\"MOBILETEL\": {regular:[\"^1[0-9]{10}$\"]}"));
	}
}
