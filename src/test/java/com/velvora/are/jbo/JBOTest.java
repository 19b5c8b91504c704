/*
 * Tests business-object access on ORG_INFO, CODE_LIBRARY and the role and menu classes. It covers
 * saving in a transaction that is rolled back or committed, updating and deleting, the query
 * language with joins, aliases and named parameters, and the failures for bad queries and unknown
 * classes. The program is started once for the class before any test.
 */
package com.velvora.are.jbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.velvora.TestStart;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class JBOTest {

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
	}

	/**
	 * Creates a query on ORG_INFO, whose main table the query language calls O.
	 */
	private static BizObjectQuery org(String query) throws JBOException {
		return JBOFactory.createBizObjectQuery("jbo.sys.ORG_INFO", query);
	}

	@Test
	public void createQueryUpdateDeleteInTransactions() throws Exception {
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.ORG_INFO", tx);
		BizObject bo = bm.newObject();
		bo.setAttributeValue("OrgID", "900100").setAttributeValue("OrgName", "分行甲");
		bm.saveObject(bo);
		// The rollback undoes the save, so the lookup below finds nothing.
		tx.rollback();
		assertNull(org("OrgID=:OrgID").setParameter("OrgID", "900100").getSingleResult(false));

		tx = JBOFactory.createJBOTransaction();
		bm = JBOFactory.getBizObjectManager("jbo.sys.ORG_INFO", tx);
		bm.saveObject(bm.newObject().setAttributeValue("OrgID", "900100").setAttributeValue("OrgName", "分行甲"));
		tx.commit();
		// A full select using the alias O reads only the listed columns.
		bo = org("select OrgID,OrgName from O where OrgID=:OrgID").setParameter("OrgID", "900100").getSingleResult(false);
		// Attribute names are matched without regard to case.
		assertEquals("分行甲", bo.getAttribute("orgname").getString());

		bm = JBOFactory.getBizObjectManager("jbo.sys.ORG_INFO");
		bm.saveObject(bo.setAttributeValue("OrgName", "分行乙"));
		// A named parameter used twice is bound once, and the count is 1 because the two
		// conditions match the same row.
		assertEquals(1, org("OrgName=:Name or OrgName=:Name").setParameter("Name", "分行乙").getTotalCount());
		bm.deleteObject(bo);
		// The delete leaves no row for the number.
		assertEquals(0, org("OrgID='900100'").getTotalCount());
	}

	@Test
	public void queryLanguageTranslatesToTheTables() throws Exception {
		// A bare where clause with an order.
		List<BizObject> list = JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY",
				"CodeNo=:CodeNo and IsInUse='1' order by SortNo desc").setParameter("CodeNo", "YesNo").getResultList(false);
		// The descending order on SortNo puts item 2 first.
		assertEquals("2", list.get(0).getAttribute("ItemNo").getString());
		// A join with other classes by alias, and a column alias.
		list = JBOFactory.createBizObjectQuery("jbo.awe.AWE_ROLE_MENU", "select O.RoleID,mi.MenuName as V.Title from O,"
				+ "jbo.awe.AWE_MENU_INFO mi,jbo.awe.AWE_ROLE_INFO ri where O.MenuID=mi.MenuID and O.RoleID=ri.RoleID"
				+ " and ri.RoleStatus=:Status and mi.SortNo like :SortNo order by mi.SortNo").setParameter("Status", "1")
				.setParameter("SortNo", "20%").getResultList(false);
		// Only the active roles' links to menus whose SortNo starts with 20 are returned, ordered
		// by that SortNo.
		assertEquals(2, list.size());
		// The menu name is read under the column alias Title of the virtual alias V.
		assertEquals("客户列表", list.get(1).getAttribute("Title").getString());
		// An update through the query language.
		assertEquals(1, org("update O set Status=:Status where OrgID=:OrgID").setParameter("Status", "2")
				.setParameter("OrgID", "100200").executeUpdate());
		// Puts the organization's status back to 1 for the other tests.
		org("update O set Status='1' where OrgID='100200'").executeUpdate();
	}

	@Test
	public void badQueriesAndNamesFail() throws Exception {
		// The first query is malformed; the second names a parameter that is never bound.
		for (String query : new String[] { "select from O where", "OrgID=:OrgID" }) {
			try {
				org(query).getResultList(false);
				fail(query);
			} catch (JBOException e) {
			}
		}
		try {
			// An unknown class name fails when the manager is requested, not when it is queried.
			JBOFactory.getBizObjectManager("jbo.sys.NO_SUCH_TABLE");
			fail();
		} catch (JBOClassNotFoundException e) {
		}
	}
}
