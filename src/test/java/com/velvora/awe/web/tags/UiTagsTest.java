/*
 * Tests the page tags on a mock JSP page of a signed-on user, and the button bar HTML. Each test
 * builds a MockPageContext whose request has a session holding the user's RuntimeContext, with a
 * Page stored as "curPage". Tags run in JSP order: start, nested children with their parent set,
 * then end. Their results are read back from page-context attributes, the Page, or a given map.
 * Group items and buttons are checked for admin and for test01 to show that they follow the user's
 * rights.
 */
package com.velvora.awe.web.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.ui.widget.Button;
import com.velvora.awe.ui.widget.TreeStory;
import com.velvora.web.ui.OHTMLTreeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;

/**
 * The page furniture tags on a page of a signed-on user, and the button bar under the user's rights.
 */
public class UiTagsTest {

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
	}

	/**
	 * The request gets its session before the Page is built from it, and page.getUser() later
	 * yields the user given here.
	 */
	private static MockPageContext pageContext(String userId) throws Exception {
		MockHttpSession session = new MockHttpSession(TestStart.context());
		session.setAttribute("CurARC", new RuntimeContext(userId));
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "GET", "/AppMain/UIWidgets.jsp");
		req.setServletPath("/AppMain/UIWidgets.jsp");
		req.setSession(session);
		MockPageContext pc = new MockPageContext(TestStart.context(), req);
		pc.setAttribute("curPage", new Page(req));
		return pc;
	}

	/** Runs a tag's start, then its children (already given their attributes), then its end. */
	private static <T extends Tag> T run(MockPageContext pc, Tag parent, T tag, Tag... children) throws Exception {
		// Children run between the parent's start and end with this tag as parent, as nested JSP
		// tags would; no body content is set, so body tags are driven by hand.
		tag.setPageContext(pc);
		tag.setParent(parent);
		tag.doStartTag();
		for (Tag child : children)
			run(pc, tag, child);
		tag.doEndTag();
		return tag;
	}

	private static TabItemTag tabItem(String text, String url, boolean enable) {
		TabItemTag item = new TabItemTag();
		item.setText(text);
		item.setUrl(url);
		item.setEnable(enable);
		return item;
	}

	/**
	 * The one nested ParamTag gives the group item keyed itemNo the parameters in param. The built
	 * HTML is read from the "groupModel" map left in the page context.
	 */
	private static String groupHtml(String userId, String itemNo, String param) throws Exception {
		MockPageContext pc = pageContext(userId);
		GroupModelTag group = new GroupModelTag();
		group.setName("CustomerView");
		group.setCurPage((Page) pc.getAttribute("curPage"));
		ParamTag p = new ParamTag();
		p.setKey(itemNo);
		p.setValue(param);
		run(pc, null, group, p);
		return (String) ((Map<?, ?>) pc.getAttribute("groupModel")).get("html");
	}

	@Test
	public void tagsPutTheirItemsOnThePage() throws Exception {
		MockPageContext pc = pageContext("admin");
		Page page = (Page) pc.getAttribute("curPage");

		PageSetTag set = new PageSetTag();
		set.setCurPage(page);
		set.setName("RightType");
		set.setValue("ReadOnly");
		// PageSetTag writes the name and value into the Page, not into the page context.
		run(pc, null, set);
		assertEquals("ReadOnly", page.getAttribute("RightType"));

		TabItemTag info = tabItem("客户信息", "/Customer/CustomerInfo.jsp", true);
		info.setParamstr("CustomerID=C0001");
		// Each item becomes a row of six strings: the enabled flag, the text, the OpenComp script
		// (empty when the url is empty), then three empty fields.
		run(pc, null, new TabTag(), info, tabItem("停用", "", false));
		Map<?, ?> tab = (Map<?, ?>) pc.getAttribute("tab");
		assertEquals("tab", tab.get("TabStripType"));
		assertEquals("[[\"true\",\"客户信息\",\"AsControl.OpenComp('/Customer/CustomerInfo.jsp', 'CustomerID=C0001', 'TabContentFrame')\",\"\",\"\",\"\"],"
				+ "[\"false\",\"停用\",\"\",\"\",\"\",\"\"]]", tab.get("TabStrip"));
		// StripTag overwrites the same "tab" attribute and changes only its type to strip.
		run(pc, null, new StripTag(), tabItem("基本信息", "", true));
		assertEquals("strip", ((Map<?, ?>) pc.getAttribute("tab")).get("TabStripType"));

		TreeViewTag codeTree = new TreeViewTag();
		codeTree.setCurPage(page);
		codeTree.setCodeNo("Language");
		codeTree.setBindName("codeTree");
		run(pc, null, codeTree);
		// A tree bound to a code number takes its nodes from that code's items and is stored under
		// the bindName.
		assertEquals(2, ((OHTMLTreeView) pc.getAttribute("codeTree")).getTreeModel().getStorys().size());

		TreeViewTag tree = new TreeViewTag();
		tree.setCurPage(page);
		tree.setName("菜单");
		TreeFolderTag folder = new TreeFolderTag();
		folder.setId("01");
		folder.setName("系统管理");
		TreeItemTag item = new TreeItemTag();
		item.setId("0101");
		item.setName("用户管理");
		item.setValue("UserList");
		// The tree is started by hand so that run() can make the folder the tree's child and the
		// item the folder's child; the end then stores the tree under "treeView".
		tree.setPageContext(pc);
		tree.doStartTag();
		run(pc, tree, folder, item);
		tree.doEndTag();
		List<TreeStory> storys = ((OHTMLTreeView) pc.getAttribute("treeView")).getTreeModel().getStorys();
		assertEquals("folder", storys.get(0).getIcon());
		assertEquals("UserList", storys.get(0).getStorys().get(0).getAttributes().get("value"));
		// the child form of TreeStory.parse's own example: text only
		assertEquals("节点1", TreeStory.parse("{\"text\":\"根\",\"storys\":[{\"text\":\"节点1\"}]}").getStorys().get(0).getText());

		Map<String, Object> root = new HashMap<String, Object>();
		WizardTag wizard = new WizardTag();
		wizard.setId("02");
		// The wizard writes its HTML into the given root map, not into the page context.
		wizard.setRoot(root);
		WizardItemTag step = new WizardItemTag();
		step.setId("01");
		step.setName("基本信息");
		step.setSort("1");
		run(pc, null, wizard, step);
		assertEquals("<div class=\"wizard_dom\"></div><script type=\"text/javascript\">$(\".wizard_dom\").wizard("
				+ "[{\"id\":\"01\",\"name\":\"基本信息\",\"sort\":\"1\"}],\"02\");</script>", root.get("wizardHtml"));

		CustHtmlTag cust = new CustHtmlTag();
		cust.setAppendName("note");
		cust.setPageContext(pc);
		cust.doStartTag();
		// The body content is set between start and end, as a container would; the end copies it
		// to the attribute named by appendName.
		cust.setBodyContent(new MockBodyContent("<p>说明</p>", new MockHttpServletResponse()));
		cust.doEndTag();
		assertEquals("<p>说明</p>", pc.getAttribute("note"));

		// The group page's items with their parameters and the nested param tag's.
		String html = groupHtml("admin", "01", "CustomerID=C0001");
		assertTrue(html, html.contains("new TabStrip(\"T01\", \"TabStrip页面\", \"tab\", \"#window1\")"));
		// The item's own Type=1 comes first, followed by the parameters from the param tag.
		assertTrue(html, html.contains("AsControl.OpenComp('/Customer/CustomerInfo.jsp', 'Type=1&CustomerID=C0001', 'TabContentFrame')"));
	}

	@Test
	public void groupPageItemsFollowTheFunctionRights() throws Exception {
		// The same group item is present for admin and absent for test01.
		assertTrue(groupHtml("admin", "01", "").contains("代码维护"));
		assertFalse(groupHtml("test01", "01", "").contains("代码维护"));
	}

	@Test
	public void buttonsFollowTheUserAndThePageRights() throws Exception {
		// Rows are judged by their outcomes below: a "false" first field hides the button, the
		// second field is compared with the page's RightType, and the JSP path makes the 代码 button
		// depend on the user.
		String[][] rows = {
				{"true", "All", "Button", "新增", "新增", "add()", "", "", "", "", ""},
				{"true", "ReadOnly", "Button", "详情", "详情", "view()", "", "", "", "", ""},
				{"true", "", "Button", "代码", "代码", "code()", "", "/AppConfig/CodeList.jsp", "", "", ""},
				{"false", "", "Button", "删除", "删除", "del()", "", "", "", "", ""}};
		MockPageContext pc = pageContext("admin");
		Page page = (Page) pc.getAttribute("curPage");
		// Under ReadOnly the All row is hidden and the ReadOnly row is shown.
		page.setAttribute("RightType", "ReadOnly");
		Configure config = Configure.getInstance(TestStart.context());
		String html = Button.getHtmlText(rows, page.getUser(), page, config);
		assertFalse(html, html.contains("新增"));
		// The 详情 button is drawn with the detail icon.
		assertTrue(html, html.contains("btn_icon_detail"));
		assertTrue(html, html.contains("code();"));
		assertFalse(html, html.contains("删除"));
		page.setAttribute("RightType", "All");
		assertTrue(Button.getHtmlText(rows, page.getUser(), page, config).contains("add();"));

		// test01's page has no RightType set; the 详情 button is still shown, but the 代码 button with
		// the JSP path is not.
		pc = pageContext("test01");
		page = (Page) pc.getAttribute("curPage");
		html = Button.getHtmlText(rows, page.getUser(), page, config);
		assertTrue(html, html.contains("view();"));
		assertFalse(html, html.contains("code();"));
	}
}
