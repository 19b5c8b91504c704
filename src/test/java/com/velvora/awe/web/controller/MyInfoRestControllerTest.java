/*
 * Tests the controller that serves the session user's own information: work records, quick links,
 * language, skin, contact details and password. It uses a standalone MockMvc holding only that
 * controller, its JSON converter, the final-handler interceptor and the exception resolver. Each
 * request wraps its payload in a "body" object and carries a session whose "CurARC" attribute is a
 * RuntimeContext for the chosen user. Replies are checked by JSON path, and stored changes are
 * checked by reading USER_INFO columns directly. The tests change seeded rows and afterwards set
 * the language to zh_CN and the password to 123456 again, but they leave the new skin and contact
 * details in place.
 */
package com.velvora.awe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.res.model.SkinItem;
import com.velvora.awe.util.encrypt.SM2Encrypt;
import com.velvora.awe.web.util.Json2HttpMessageConverter;
import com.velvora.context.ASUser;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * My information: work records, quick links, language, skin, contact details and the password of
 * the session user.
 */
public class MyInfoRestControllerTest {
	/**
	 * Built once in start() and shared by every test in the class.
	 */
	private static MockMvc mvc;

	@BeforeClass
	public static void start() throws Exception {
		// Must run before any session is made, because session() takes its servlet context from
		// TestStart.context().
		TestStart.start();
		// A standalone setup loads no Spring XML, so the converter, interceptor and exception
		// resolver must be registered by hand here.
		mvc = MockMvcBuilders.standaloneSetup(new MyInfoRestController()).setMessageConverters(new Json2HttpMessageConverter())
				.addInterceptors(new ControllerFinalHandler()).setHandlerExceptionResolvers(new ControllerExceptionResolver()).build();
	}

	/**
	 * Package-visible so that WorkTipRestControllerTest can build its test01 session the same way.
	 */
	static MockHttpSession session(String userId) throws Exception {
		MockHttpSession session = new MockHttpSession(TestStart.context());
		session.setAttribute("CurARC", new RuntimeContext(userId));
		return session;
	}

	private static ResultActions call(MockHttpSession session, String url, String body) throws Exception {
		// The body is spliced in as raw text, so callers must pass valid JSON; for example "{}" is
		// sent as {"body":{}}.
		return mvc.perform(post(url).session(session).contentType(MediaType.APPLICATION_JSON).content("{\"body\":" + body + "}"));
	}

	private static String column(String userId, String column) throws Exception {
		return JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO", "UserID=:UserID").setParameter("UserID", userId)
				.getSingleResult(false).getAttribute(column).getString();
	}

	/** The password as the page sends it: SM2 with the public key, without the leading 04. */
	private static String sm2(String password) throws Exception {
		// Domain parameters of the named SM2 curve, which are needed to decode the public key into
		// a curve point.
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
		// The hex public key is decoded into a curve point tied to the same domain.
		ECPublicKeyParameters key = new ECPublicKeyParameters(x9.getCurve().decodePoint(Hex.decode(SM2Encrypt.getPublicKey())), domain);
		// C1C3C2 fixes the order of the ciphertext parts, so it must match the order the server
		// decrypts with.
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		// ParametersWithRandom without an explicit source uses a default SecureRandom, so two
		// encryptions of one password differ.
		engine.init(true, new ParametersWithRandom(key));
		byte[] plain = password.getBytes("UTF-8");
		// Two hex characters are one byte, so substring(2) drops exactly the first byte of the
		// ciphertext.
		return Hex.toHexString(engine.processBlock(plain, 0, plain.length)).substring(2);
	}

	private static ResultActions changePassword(MockHttpSession session, String oldPassword, String newPassword) throws Exception {
		// Both passwords are encrypted independently, and each is sent as a JSON string field.
		return call(session, "/MyInfo/changepassword.serv",
				"{\"OldPassword\":\"" + sm2(oldPassword) + "\",\"NewPassword\":\"" + sm2(newPassword) + "\"}");
	}

	@Test
	public void workRecordsOfTheUserOverlapTheRange() throws Exception {
		// Both records are returned for 2026/12/16 to 2026/12/31 although W0001 starts on 12-10,
		// so a record is selected by overlapping the range, not only by starting inside it.
		call(session("test01"), "/MyInfo/workrecord/findByUserId.serv", "{\"startDate\":\"2026/12/16\",\"endDate\":\"2026/12/31\"}")
				.andExpect(jsonPath("$.body.length()").value(2))
				.andExpect(jsonPath("$.body[0].id").value("W0001"))
				.andExpect(jsonPath("$.body[0].start").value("2026-12-10"))
				.andExpect(jsonPath("$.body[1].title").value("整理贷款资料"));
		// Moving the start to 12/21 leaves only one record that still overlaps.
		call(session("test01"), "/MyInfo/workrecord/findByUserId.serv", "{\"startDate\":\"2026/12/21\",\"endDate\":\"2026/12/31\"}")
				.andExpect(jsonPath("$.body.length()").value(1));
	}

	@Test
	public void quickLinksAreListedInTheirSortOrderAddedSortedAndDeleted() throws Exception {
		MockHttpSession admin = session("admin");
		// OldMenu is in none of admin's roles, so its link is left out; the names come from the menus.
		call(admin, "/MyInfo/quickhref/findByUserId.serv", "{}")
				.andExpect(jsonPath("$.body.length()").value(2))
				.andExpect(jsonPath("$.body[0].QUICKID").value("Q0002"))
				.andExpect(jsonPath("$.body[0].QUICKNAME").value("机构管理"));
		// The menu tree marks with check 1 the menus the user can add; the test expects no OrgList
		// node in it.
		call(admin, "/MyInfo/quickhref/getmenumodel.serv", "{}")
				.andExpect(jsonPath("$.body.TreeModel.storys[?(@.attributes.Id=='OrgList')]").isEmpty())
				.andExpect(jsonPath("$.body.TreeModel.storys[?(@.attributes.Id=='CodeList')].check").value(1));
		// The ids are joined with '@' in the wanted order, and the next find shows that this order
		// is kept.
		call(admin, "/MyInfo/quickhref/savesort.serv", "{\"quickIds\":\"Q0001@Q0002\"}");
		call(admin, "/MyInfo/quickhref/findByUserId.serv", "{}")
				.andExpect(jsonPath("$.body[0].QUICKID").value("Q0001"))
				.andExpect(jsonPath("$.body[1].QUICKID").value("Q0002"));
		// The reply lists the added links, and the link's QUICKPARAMS holds the menu id that was
		// posted.
		call(admin, "/MyInfo/quickhref/addquicks.serv", "{\"MenuIdNames\":[{\"id\":\"CodeList\",\"name\":\"代码\"}]}")
				.andExpect(jsonPath("$.body[0].QUICKPARAMS").value("CodeList"));
		// The generated QuickId is looked up by its QuickParams; this needs exactly one CodeList
		// link in the table.
		String id = JBOFactory.createBizObjectQuery("jbo.awe.AWE_QUICK_HREF", "QuickParams='CodeList'").getSingleResult(false)
				.getAttribute("QuickId").getString();
		call(admin, "/MyInfo/quickhref/delete.serv", "{\"quickId\":\"" + id + "\"}")
				.andExpect(jsonPath("$.sysHead.responseMessage").value("删除成功！"));
		call(admin, "/MyInfo/quickhref/findByUserId.serv", "{}").andExpect(jsonPath("$.body.length()").value(2));
	}

	@Test
	public void languageSkinAndContactChangeTheUserAndTheSessionUser() throws Exception {
		MockHttpSession session = session("admin");
		// The user is taken before any call, so the asserts below show that the controller updates
		// this same session user as well as the table.
		ASUser user = ((RuntimeContext) session.getAttribute("CurARC")).getUser();
		// A successful language change answers with an empty message.
		call(session, "/MyInfo/userlang/change.serv", "{\"Lang\":\"en\"}").andExpect(jsonPath("$.sysHead.responseMessage").value(""));
		assertEquals("en", user.getLanguage());
		assertEquals("en", column("admin", "Language"));
		// Sets the language to zh_CN again for the other tests.
		call(session, "/MyInfo/userlang/change.serv", "{\"Lang\":\"zh_CN\"}");
		call(session, "/MyInfo/changeskin.serv", "{\"skinPath\":\"Frame/resources/css/skins/gray\"}");
		assertEquals("Frame/resources/css/skins/gray", user.getSkin().getPath());
		assertEquals("Frame/resources/css/skins/gray", column("admin", "SkinPath"));
		// Changing the user's skin does not touch the list of fixed skins, whose first entry is
		// still the blue skin.
		assertEquals("Frame/resources/css/skins/blue", SkinItem.getFixSkins().get(0).getPath());
		call(session, "/MyInfo/changeContact.serv", "{\"Email\":\"admin@example.com\",\"Mobile\":\"13800000000\",\"Comptel\":\" \"}");
		assertEquals("admin@example.com", user.getEmail());
		assertEquals("13800000000", column("admin", "MobileTel"));
		assertEquals(null, column("admin", "CompanyTel"));
	}

	@Test
	public void passwordChangesOnlyWithTheOldPasswordAndUnderTheRules() throws Exception {
		MockHttpSession session = session("test01");
		String stored = column("test01", "Password");
		// With a wrong old password the request fails before any rule on the new password is
		// checked.
		changePassword(session, "654321", "abc1234").andExpect(jsonPath("$.sysHead.responseMessage").value("原密码错误，请重新输入!"));
		// Each rejected new password breaks one rule: "ab12" is too short, "abcdefg" has no digit,
		// and "123456" equals the old password.
		changePassword(session, "123456", "ab12").andExpect(jsonPath("$.sysHead.responseMessage").value("密码长度不符合要求 请检查!"));
		changePassword(session, "123456", "abcdefg").andExpect(jsonPath("$.sysHead.responseMessage").value("密码必须包含基本数字0-9 请检查!"));
		changePassword(session, "123456", "123456").andExpect(jsonPath("$.sysHead.responseMessage").value("新密码不能与原密码相同 请检查!"));
		assertEquals(stored, column("test01", "Password"));
		changePassword(session, "123456", "abc1234").andExpect(jsonPath("$.sysHead.responseMessage").value("密码修改成功"));
		// The expected stored value is fixed, so the stored form does not depend on the random SM2
		// ciphertext that was sent.
		assertEquals("A123F000CDB4D430C6EF46C65FEE1E69", column("test01", "Password"));
		// After a successful change, PasswordState in USER_MARKINFO reads "0".
		assertEquals("0", JBOFactory.createBizObjectQuery("jbo.sys.USER_MARKINFO", "UserID='test01'").getSingleResult(false)
				.getAttribute("PasswordState").getString());
		// Sets the password back to 123456 so that the test can run again against the same data.
		changePassword(session, "abc1234", "123456").andExpect(jsonPath("$.sysHead.responseMessage").value("密码修改成功"));
	}
}
