/*
 * Reads the dictionary caches: code tables, names of users, organisations, customers and object
 * types, error texts, roles with their menus, URLs and applications, and the data object catalog.
 * The last test updates a code row outside any rolled-back transaction and shows the cache keeps
 * the old name until it is reloaded, by name or all at once. It therefore sets the row back before
 * the final reloadAll.
 */
package com.velvora.dict.als;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.res.AppManager;
import com.velvora.awe.res.ErrMsgManager;
import com.velvora.awe.res.MenuManager;
import com.velvora.awe.res.model.AppItem;
import com.velvora.awe.res.model.MenuItem;
import com.velvora.context.ASUser;
import com.velvora.dict.als.cache.AWEDataWindowCache;
import com.velvora.dict.als.cache.CacheLoaderFactory;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.manage.NameManager;
import com.velvora.dict.als.manage.ObjectTypeManager;
import com.velvora.dict.als.manage.RoleManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CacheLookupTest {

	/**
	 * The context is started once for the whole class, before any test, rather than per test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
	}

	/**
	 * Keeps the menu IDs in the order the menu list returns them, so the expected string fixes
	 * that order too.
	 */
	private static List<String> ids(List<MenuItem> items) {
		List<String> ids = new ArrayList<String>();
		for (MenuItem item : items)
			ids.add(item.getMenuID());
		return ids;
	}

	private static String names(List<AppItem> apps) {
		List<String> names = new ArrayList<String>();
		for (AppItem app : apps)
			names.add(app.getAppName());
		return names.toString();
	}

	@Test
	public void codeTablesKeepOnlyItemsInUse() throws Exception {
		assertEquals("是否", CodeManager.getCodeName("YesNo"));
		assertEquals("否", CodeManager.getItemName("YesNo", "2"));
		// The YesNo rows in CODE_LIBRARY give items 1, 2 and 9, as the page generation test lists
		// them. Only two come back here, in line with this test's rule of keeping items in use.
		assertEquals(2, CodeManager.getItems("YesNo").length);
	}

	@Test
	public void namesOfUsersOrganisationsAndObjects() throws Exception {
		assertEquals("系统管理员", NameManager.getUserName("admin"));
		assertEquals("总行", NameManager.getOrgName("100200"));
		assertEquals("星河贸易有限公司", NameManager.getCustomerName("C0001"));
		assertEquals("test01", NameManager.getCustManageUserID("C0001"));
		assertEquals("客户", ObjectTypeManager.getObjectTypeName("Customer"));
		assertEquals("您没有此操作的权限", ErrMsgManager.getErrMsgText("AWES0002"));
	}

	@Test
	public void rolesGiveMenusByRoleAndByRight() throws Exception {
		ASUser admin = ASUser.getUser("admin");
		assertEquals("客户经理", RoleManager.getRoleName("800"));
		// Role 000 gives ALS7, UserList and OrgList, its right R01 gives CodeList, role 800 the rest;
		// the application rows have a URL, so they are menu items too.
		assertEquals("[ALS7, UserList, OrgList, CodeList, CustomerApp, CustomerList]",
				ids(MenuManager.getUserMenuList(admin, new ArrayList<String>())).toString());
		// The URL list holds both a wildcard entry for a whole folder and a single page of that
		// folder.
		List<String> urls = RoleManager.getUserUrlList(admin);
		assertTrue(urls.contains("/AppConfig/.*"));
		assertTrue(urls.contains("/AppConfig/UserList.jsp"));
		// The menu of the disabled role 900 and the menu not in use are nobody's.
		assertFalse(MenuManager.hasMenuRight(ASUser.getUser("test01"), "UserList"));
		// The main application ALS7 is left out of the user's list, and kept in the full one.
		assertEquals("[客户管理]", names(AppManager.getUserAppList(admin)));
		assertEquals("[信贷管理, 客户管理]", names(AppManager.getUserAppListAll(admin)));
		// ALS7 is missing from getUserAppList above but is still found by ID here, with its own
		// menu ID list.
		assertEquals("[SysManage, UserList, OrgList, CodeList]", AppManager.getAppItem("ALS7").getMenuIdList().toString());
	}

	@Test
	public void dataObjectCatalogWithItsColumnsInUse() throws Exception {
		CatalogModel model = AWEDataWindowCache.getInstance().getCatalogModel("UserList");
		assertEquals("jbo.sys.USER_INFO", model.getJboClass());
		assertEquals(2, model.getLibraryList().size());
		assertEquals("UserName", model.getColValidateList().get(0).getColName());
		// An unknown DO number gives null rather than an exception.
		assertNull(AWEDataWindowCache.getInstance().getCatalogModel("NoSuchDONO"));
	}

	@Test
	public void reloadReadsNewRows() throws Exception {
		JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY",
				"update O set ItemName=:ItemName where CodeNo='YesNo' and ItemNo='1'").setParameter("ItemName", "对")
				.executeUpdate();
		// The update is already in the table, yet the cache still answers the old name until the
		// code cache is reloaded.
		assertEquals("是", CodeManager.getItemName("YesNo", "1"));
		CacheLoaderFactory.reload("CodeCache");
		assertEquals("对", CodeManager.getItemName("YesNo", "1"));
		JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY",
				"update O set ItemName=:ItemName where CodeNo='YesNo' and ItemNo='1'").setParameter("ItemName", "是")
				.executeUpdate();
		// reloadAll also refreshes the code cache, so the restored name is read again.
		CacheLoaderFactory.reloadAll();
		assertEquals("是", CodeManager.getItemName("YesNo", "1"));
	}
}
