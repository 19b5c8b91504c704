/*
 * Renders data-object windows against the seeded data and checks fragments of the generated HTML
 * and script. Windows are built through the JSP tags or straight from a window and model, and the
 * tests read the text that ends up in the Page output. List output is checked through script
 * assignments such as the row arrays, the column sums, the row count and the current page, and
 * form output through the field markup. Other tests call the model API, the list-parameter
 * sealing, the autocomplete and address look-ups, the range controls and the definition upload
 * directly. All expectations assume the seeded rows, including the three exchange rates, WR0001
 * and the users admin and test01.
 */
package com.velvora.awe.dw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.security.MessageDigest;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.ui.control.address.AreaFetcher;
import com.velvora.awe.dw.ui.control.address.CityFetcher;
import com.velvora.awe.dw.ui.keyfilter.TradeKey;
import com.velvora.awe.dw.ui.keyfilter.TradeKeySearch;
import com.velvora.awe.ow.cache.fileloader.JSONGenerator;
import com.velvora.awe.ow.cache.fileloader.ObjectModelUpload;
import com.velvora.awe.web.tags.DataUrlTag;
import com.velvora.awe.web.tags.FormTag;
import com.velvora.awe.web.tags.GridTag;
import com.velvora.awe.web.tags.OwTag;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockPart;
import org.springframework.mock.web.MockServletConfig;

/**
 * List and form screens of data objects: the grid and form tags, the generators' output, filters,
 * paging, formats, controls, the object-model API, autocomplete and look-ups, and the import of a
 * definition.
 */
public class ObjectWindowTest {

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
	}

	/**
	 * Each call makes a new session whose runtime context is the given user, so the tests do not
	 * share session state; params are name/value pairs.
	 */
	private static MockHttpServletRequest request(String user, String... params) throws Exception {
		MockHttpSession session = new MockHttpSession(TestStart.context());
		session.setAttribute("CurARC", new RuntimeContext(user));
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "GET", "/x.jsp");
		// The servlet path is set as well as the URI, so code that reads the servlet path sees the
		// same page.
		req.setServletPath("/x.jsp");
		req.setSession(session);
		for (int i = 0; i < params.length; i += 2)
			req.addParameter(params[i], params[i + 1]);
		return req;
	}

	private static String out(Page page) {
		StringBuilder sb = new StringBuilder();
		for (String s : page.getObjectWindowOutput())
			sb.append(s);
		return sb.toString();
	}

	/** What a view's grid (or form) tag holding an ow tag writes into the page. */
	private static String tag(GridTag grid, String dono, String appendJboWhere, MockHttpServletRequest req) throws Exception {
		// Plays out the JSP life cycle: the outer tag starts, the ow tag is parented to it and
		// runs its start and end, then the outer tag ends and its page output is returned.
		Page page = new Page(req);
		MockPageContext pc = new MockPageContext(TestStart.context(), req);
		grid.setPageContext(pc);
		grid.setCurPage(page);
		grid.doStartTag();
		OwTag ow = new OwTag();
		ow.setPageContext(pc);
		ow.setParent(grid);
		// The fieldset of the ow tag names the data object to show, and appendJboWhere adds a
		// condition to its query.
		ow.setFieldset(dono);
		ow.setAppendJboWhere(appendJboWhere);
		ow.doStartTag();
		ow.doEndTag();
		grid.doEndTag();
		return out(page);
	}

	private static String list(String dono, int pageSize, int curPage, MockHttpServletRequest req) throws Exception {
		ASObjectWindow dw = new ASObjectWindow(new Page(req), new ASObjectModel(dono), req);
		// curPage counts from zero: 0 is the first page, as the s_c_p[i]=0 checks show.
		dw.setPageSize(pageSize);
		dw.setCurPage(curPage);
		dw.genHTMLObjectWindow("");
		return out(dw.CurPage);
	}

	@Test
	public void gridTagListsRowsWithCodesSumAndPaging() throws Exception {
		GridTag grid = new GridTag();
		grid.setPageSize(2);
		// A page size of 2 over the three seeded rates shows only rows 0 and 1 on the first page.
		String s = tag(grid, "ERateList", null, request("admin"));
		assertTrue(s, s.contains("DZ[i][2][0]=new Array('01','2026/01/01','1.0000');"));
		assertTrue(s.contains("DZ[i][2][1]=new Array('02','2026/01/01','7.1000');"));
		assertFalse(s.contains("DZ[i][2][2]"));
		// the sum of the whole result, in the column's format, and the code list of the currency
		assertTrue(s.contains("DZ[i][3][2]='15.3000';"));
		assertTrue(s.contains("DZ[i][1][0][20]=new Array('','','01','人民币','02','美元');"));
		assertTrue(s.contains("s_r_c[i]=3;") && s.contains("s_p_c[i]=2;") && s.contains("s_c_p[i]=0;"));
		// the list params of the tag are the query's named parameters
		grid = new GridTag();
		// The list parameter UserID fills the named parameter :UserID of the appended where
		// clause, so only test01 is listed.
		grid.setListParams(Json.createObject().putElement("UserID", "test01"));
		s = tag(grid, "UserList", "O.UserID=:UserID", request("admin"));
		assertTrue(s, s.contains("s_r_c[i]=1;") && s.contains("'test01','测试用户'"));
		// or those of a data url tag inside it
		grid = new GridTag();
		DataUrlTag dataUrl = new DataUrlTag();
		dataUrl.setParent(grid);
		dataUrl.setUrl("/ow/UserList/find.serv");
		dataUrl.setParams(Json.createObject().putElement("UserID", "test01"));
		// The data url tag is started before the grid tag runs, so its params are already on the
		// grid when the ow tag builds the query.
		dataUrl.doStartTag();
		s = tag(grid, "UserList", "O.UserID=:UserID", request("admin"));
		assertTrue(s, s.contains("s_r_c[i]=1;") && s.contains("'test01','测试用户'"));
	}

	@Test
	public void pagesFiltersAndQueryArguments() throws Exception {
		String s = list("ERateList", 2, 1, request("admin"));
		// Page 1 of size 2 holds only the third row, the 2026/06/01 rate.
		assertTrue(s, s.contains("s_c_p[i]=1;") && s.contains("DZ[i][2][0]=new Array('02','2026/06/01','7.2000');"));
		// a page past the end starts again at the first
		assertTrue(list("ERateList", 2, 5, request("admin")).contains("s_c_p[i]=0;"));
		// so does a page that starts just at the row count (3 rows, one a page, page 3)
		s = list("ERateList", 1, 3, request("admin"));
		assertTrue(s, s.contains("s_c_p[i]=0;") && s.contains("DZ[i][2][0]=new Array('01','2026/01/01','1.0000');"));
		// a number without a decimal format shows as stored
		ASObjectModel plain = new ASObjectModel("ERateList");
		// The column's format attribute is changed on this model object only, so the other tests
		// keep the four-decimal format.
		plain.getColumn("Price").setAttribute("COLCHECKFORMAT", "1");
		ASObjectWindow pdw = new ASObjectWindow(new Page(request("admin")), plain, request("admin"));
		pdw.genHTMLObjectWindow("");
		assertTrue(out(pdw.CurPage), out(pdw.CurPage).contains("DZ[i][2][1]=new Array('02','2026/01/01','7.1');"));

		MockHttpServletRequest req = request("admin", "DOFILTER_DF1_1_VALUE", "02");
		s = list("ERateList", 10, 0, req);
		// Filtering on currency 02 keeps two rows, and the sum becomes 7.1000 + 7.2000 = 14.3000.
		assertTrue(s, s.contains("s_r_c[i]=2;") && s.contains("DZ[i][3][2]='14.3000';"));
		// A Page built from the same request still exposes the filter value as an attribute.
		assertNotNull(new Page(req).getAttribute("DOFILTER_DF1_1_VALUE"));
		// a date range, and the operators on text
		s = list("ERateList", 10, 0, request("admin", "DOFILTER_DF2_1_VALUE", "2026/02/01", "DOFILTER_DF2_2_VALUE", "2026/12/31"));
		assertTrue(s, s.contains("s_r_c[i]=1;") && s.contains("'2026/06/01'"));
		assertTrue(list("UserList", 10, 0, request("admin", "DOFILTER_DF2_OP", "Contains", "DOFILTER_DF2_1_VALUE", "测试")).contains("s_r_c[i]=1;"));
		// NotEquals admin leaves the other users, test01 among them.
		assertTrue(list("UserList", 10, 0, request("admin", "DOFILTER_DF1_OP", "NotEquals", "DOFILTER_DF1_1_VALUE", "admin")).contains("'test01'"));
		assertTrue(list("UserList", 10, 0, request("admin", "DOFILTER_DF1_OP", "BeginsWith", "DOFILTER_DF1_1_VALUE", "adm")).contains("s_r_c[i]=1;"));

		// positional arguments fill the where clause's placeholders, extra ones are dropped
		assertEquals("a,", ASDataWindow.getTrueParams("x=:x and y=':z' and z=:z", "a"));
		ASObjectModel model = new ASObjectModel("UserList");
		model.appendJboWhere("O.UserID=:UserID");
		ASObjectWindow dw = new ASObjectWindow(new Page(request("admin")), model, request("admin"));
		// The where clause has one placeholder, so "test01" fills it and "extra" is ignored,
		// giving a single row.
		dw.genHTMLObjectWindow("test01,extra");
		assertTrue(out(dw.CurPage).contains("s_r_c[i]=1;"));
	}

	@Test
	public void formTagShowsRecordInGroupsWithControls() throws Exception {
		FormTag form = new FormTag();
		// The map values give the key of the record the form tag shows.
		form.setMapValues(Json.createObject().putElement("SerialNo", "WR0001"));
		String s = tag(form, "WorkRecordInfo", null, request("test01"));
		// The form is written with the name myiframe0.
		assertTrue(s, s.startsWith("<form name=\"myiframe0\""));
		assertTrue(s.contains("<legend>工作内容</legend>") && s.contains("<legend>提示与经办</legend>"));
		assertTrue(s.contains("name='WORKBRIEF'value=\"拜访客户\""));
		assertTrue(s.contains("<option value=\"Customer\" selected>客户</option>"));
		assertTrue(s.contains("alstype=\"Textarea\">了解客户的用款计划。</textarea>"));
		assertTrue(s.contains("value='2026/11/01'") && s.contains("alstype=\"Date\""));
		// a virtual column's name, the required marks, the rules and the autocomplete script
		assertTrue(s.contains("name='OPERATEUSERNAME'value=\"测试用户\""));
		assertTrue(s.contains("<span class=\"required\">"));
		assertTrue(s.contains("\"WORKBRIEF\": {required0: true"));
		assertTrue(s.contains("searchSuggest('/Frame/page/ow/AutoComplete.jsp',document.getElementById('WORKBRIEF')"));
		// dwrowcount is 1 when a record was found and 0 for a new record, as the next test shows.
		assertTrue(s.contains("name=\"dwrowcount\" value=\"1\""));

		// radio, select of a code table, address
		s = tag(form("UserID", "admin"), "UserInfo", null, request("admin"));
		assertTrue(s, s.contains("name='STATUS' value='1'") && s.contains("alstype=\"Radiobox\""));
		assertTrue(s.contains("<option value=\"zh_CN\" selected>简体中文</option>"));
		assertTrue(s.contains("AS_Address.setCity('ATTRIBUTE1',this.value)"));

		// two columns: a left field followed only by a merged one, and a wide field after a lone left one
		ASObjectModel model = new ASObjectModel("UserInfo");
		// The negative COLSPAN values set the layout cases under test: a left field followed only
		// by a merged one, and a wide field after a lone left one.
		model.getColumn("MobileTel").setAttribute("COLSPAN", "-2");
		model.getColumn("Status").setAttribute("COLSPAN", "-1");
		model.getColumn("Language").setAttribute("COLSPAN", "-1");
		ASObjectWindow dw = new ASObjectWindow(new Page(request("admin")), model, request("admin"));
		dw.Style = "2";
		dw.genHTMLObjectWindow("admin");
		s = out(dw.CurPage);
		// No REQUIRED1, {EVEN} or {EXTEND1} may remain, since these appear only when a layout
		// placeholder is left unreplaced.
		assertTrue(s, s.contains("name='EMAIL'") && !s.contains("REQUIRED1") && !s.contains("{EVEN}") && !s.contains("{EXTEND1}"));
	}

	private static FormTag form(String key, String value) {
		FormTag form = new FormTag();
		form.setMapValues(Json.createObject().putElement(key, value));
		return form;
	}

	@Test
	public void newRecordHasDefaultsAndReadOnlyFormCannotBeEdited() throws Exception {
		// A form tag with no map values opens a new record, so the key is empty and the default
		// values are filled in.
		String s = tag(new FormTag(), "WorkRecordInfo", null, request("test01"));
		assertTrue(s, s.contains("name='SERIALNO'value=\"\""));
		// The expected begin date is today's date in DateX format, computed when the test runs.
		assertTrue(s.contains("name='PROMPTBEGINDATE' value='" + com.velvora.are.lang.DateX.format(new java.util.Date()) + "'"));
		assertTrue(s.contains("name='OPERATEORGNAME'value=\"总行\""));
		assertTrue(s.contains("name=\"dwrowcount\" value=\"0\""));
		// nobody is not a stored user, so the form shows the defaults: organization 100200
		// selected and the normal status checked.
		s = tag(form("UserID", "nobody"), "UserInfo", null, request("admin"));
		assertTrue(s, s.contains("<option value=\"100200\" selected>") && s.contains("checked alstype=\"Radiobox\">正常"));

		FormTag form = form("SerialNo", "WR0001");
		form.setReadOnly("1");
		s = tag(form, "WorkRecordInfo", null, request("test01"));
		// In read-only mode the field gets the read-only class and no date-picker onclick is
		// written.
		assertTrue(s, s.contains("name='WORKBRIEF'value=\"拜访客户\" style=';width:200px;text-align:left;' class=' info_text_readonly_color'"));
		assertFalse(s.contains("onclick=\"SelectDate"));
	}

	@Test
	public void objectModelApi() throws Exception {
		// A model built from JSON with no table behind it; a column whose edit source type is Code
		// is given the Select edit style.
		ASObjectModel model = ASObjectModel.createASObjectModelfromJSON(
				"{\"columns\":[{\"colName\":\"Title\",\"colHeader\":\"标题\"},{\"colName\":\"Kind\",\"colHeader\":\"类别\",\"colEditSourceType\":\"Code\",\"colEditSource\":\"YesNo\"}]}");
		assertEquals("Select", model.getColumnAttribute(1, "COLEDITSTYLE"));
		// toJson describes the model's two columns, so the decoded result has two elements.
		assertEquals(2, JsonDecoder.decode(model.toJson()).size());
		MockHttpServletRequest req = request("admin");
		ASObjectWindow dw = new ASObjectWindow(new Page(req), model, req);
		dw.Style = "2";
		// For this model the argument string is a JSON object of the values to show, not
		// positional query arguments.
		dw.genHTMLObjectWindow("{\"Title\":\"通知\",\"Kind\":\"1\"}");
		String s = out(dw.CurPage);
		assertTrue(s, s.contains("name='TITLE'value=\"通知\"") && s.contains("<option value=\"1\" selected>是</option>"));

		model = new ASObjectModel("UserList");
		// Sorting by UserID descending puts verify03 on the first row.
		model.setJboOrder("O.UserID desc");
		dw = new ASObjectWindow(new Page(req), model, req);
		dw.genHTMLObjectWindow("");
		assertTrue(out(dw.CurPage).contains("DZ[i][2][0]=new Array('verify03'"));

		Json params = Json.createObject().putElement("UserID", "admin");
		// USE_ENCRYPT starts as false, and with it off the round trip gives back params equal to
		// the input.
		assertEquals(params, OWListParamsEncryption.decrypt(OWListParamsEncryption.encrypt(params, "UserList"), "UserList"));
		// USE_ENCRYPT is a static flag, so it is set back to false in finally to keep the other
		// tests on plain params even when an assertion fails.
		OWListParamsEncryption.USE_ENCRYPT = true;
		try {
			Json sealed = OWListParamsEncryption.encrypt(params, "UserList");
			// Once sealed, the plain UserID value no longer appears among the sealed fields.
			assertNull(sealed.getValue("UserID"));
			assertEquals("admin", OWListParamsEncryption.decrypt(sealed, "UserList").getString("UserID"));
			try {
				// Params sealed for UserList cannot be opened as OrgList; assertTrue(false) fails
				// the test if no exception is thrown.
				OWListParamsEncryption.decrypt(sealed, "OrgList");
				assertTrue(false);
			} catch (Exception e) {
				assertEquals("数据传递非法", e.getMessage());
			}
			// a signature made from the same text without the server's key is refused
			try {
				OWListParamsEncryption.decrypt(Json.createObject().putElement("ow", sealed.getValue("ow")).putElement("sign",
						MessageDigest.getDigestAsLowerHexString("MD5", "UserList" + sealed.getValue("ow") + "AMSOLT")), "UserList");
				assertTrue(false);
			} catch (Exception e) {
				assertEquals("数据传递非法", e.getMessage());
			}
		} finally {
			OWListParamsEncryption.USE_ENCRYPT = false;
		}
	}

	@Test
	public void autocompleteAndAddressLookUps() throws Exception {
		// The look-up of the WorkRecordInfo WORKBRIEF column returns two keys for "dh", with the
		// stored work brief as the first value.
		ArrayList<?> keys = TradeKeySearch.getInstance("WorkRecordInfo", "WORKBRIEF").getCacheOutput("WorkRecordInfo", "WORKBRIEF", "dh");
		assertEquals(2, keys.size());
		assertEquals("电话回访", ((TradeKey) keys.get(0)).value);
		// An empty input returns all three cached keys of that column.
		assertEquals(3, TradeKeySearch.getInstance("WorkRecordInfo", "WORKBRIEF").getCacheOutput("WorkRecordInfo", "WORKBRIEF", "").size());
		CityFetcher cities = new CityFetcher();
		cities.setProv("330000");
		// The fetchers return code,name pairs joined by commas, with the code first.
		assertEquals("330100,杭州市,330200,宁波市", cities.getCities());
		AreaFetcher areas = new AreaFetcher();
		areas.setCity("330100");
		assertEquals("330102,上城区,330106,西湖区", areas.getAreas());
	}

	@Test
	public void rangeControlsShowEachHalfOfTheSavedValue() throws Exception {
		// the two boxes post the same name; the save joins them with "->"
		com.velvora.awe.dw.ui.control.DateRange dates = new com.velvora.awe.dw.ui.control.DateRange();
		dates.setName("D");
		// The value is split at "->", and each half goes into one of the two boxes D_0 and D_1.
		dates.setValue("2026/01/01->2026/12/31");
		String s = dates.genCode();
		assertTrue(s, s.contains("id='D_0' name='D' value='2026/01/01'") && s.contains("id='D_1' name='D' value='2026/12/31'"));
		com.velvora.awe.dw.ui.control.NumberRange numbers = new com.velvora.awe.dw.ui.control.NumberRange();
		numbers.setName("N");
		numbers.setValue("1000->2000");
		s = numbers.genCode();
		// Each half of the number range is shown with a thousands separator, so 1000 becomes
		// 1,000.
		assertTrue(s, s.contains("value='1,000'") && s.contains("value='2,000'"));
	}

	@Test
	public void uploadedDefinitionOpensAsScreen() throws Exception {
		// The generated ERateList definition is renamed to ERateCopy both at the top level and in
		// each library entry, so the whole definition names the new data object.
		Json def = JsonDecoder.decode(new JSONGenerator().generate("ERateList"));
		def.putElement("DONO", "ERateCopy").putElement("DONAME", "汇率副本");
		for (int i = 0; i < def.getJson("libraries").size(); i++)
			def.getJson("libraries").getJson(i).putElement("DONO", "ERateCopy");
		MockMultipartHttpServletRequest req = new MockMultipartHttpServletRequest(TestStart.context());
		req.setMethod("POST");
		req.addParameter("dono", "ERateCopy");
		// The definition is posted as a UTF-8 JSON file part, with the dono parameter naming the
		// object it must match.
		req.addPart(new MockPart("file", "ERateCopy.json", com.velvora.are.lang.json.JsonEncoder.encode(def).getBytes("UTF-8")));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		ObjectModelUpload upload = new ObjectModelUpload();
		// init is called before service, so the servlet has its config when it handles the
		// request.
		upload.init(new MockServletConfig(TestStart.context()));
		upload.service(req, resp);
		assertTrue(resp.getContentAsString(), resp.getContentAsString().contains("导入成功"));
		String s = list("ERateCopy", 10, 0, request("admin"));
		// The copy reads the same table as ERateList, so it lists the same three rates.
		assertTrue(s, s.contains("s_r_c[i]=3;") && s.contains("'02','2026/06/01','7.2000'"));

		// a definition of another data object is refused, and nothing is written
		req.setParameter("dono", "OrgList");
		resp = new MockHttpServletResponse();
		upload.service(req, resp);
		assertTrue(resp.getContentAsString().contains("不一致"));
		// The catalog still holds exactly one ERateCopy row, so the refused import wrote no second
		// entry.
		assertEquals(1, JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_CATALOG", "DONO='ERateCopy'").getTotalCount());
	}
}
