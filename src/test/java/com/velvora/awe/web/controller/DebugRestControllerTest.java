/*
 * Checks the /system/debug reload services. Each case changes something behind a cache, confirms
 * the old value is still served, calls the reload and confirms the new value. One admin session
 * and MockMvc are shared, and call asserts responseCode 0 on every answer. sql runs statements on
 * an als connection directly, bypassing the caches, and the cases put their changes back
 * afterwards.
 */
package com.velvora.awe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.velvora.TestStart;
import com.velvora.are.cache.CacheFactory;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.res.model.SkinItem;
import com.velvora.osf.ServiceManagerListener;
import com.velvora.osf.ServiceMeta;
import com.velvora.osf.manager.OSFManager;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The reloads of /system/debug: the AWE caches, the ARE caches, the skins, the configuration
 * file and the ARE services.
 */
public class DebugRestControllerTest {
	private static MockMvc mvc;
	private static MockHttpSession session;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		mvc = OWControllerTest.mvc();
		session = new MockHttpSession(TestStart.context());
		session.setAttribute("CurARC", new RuntimeContext("admin"));
	}

	private static ResultActions call(String path, String json) throws Exception {
		return OWControllerTest.call(mvc, session, path, json).andExpect(jsonPath("$.sysHead.responseCode").value("0"));
	}

	private static void sql(String sql) throws Exception {
		// Try-with-resources closes both the statement and the connection, even when execute
		// throws.
		try (Connection conn = com.velvora.are.ARE.getDBConnection("als"); Statement st = conn.createStatement()) {
			st.execute(sql);
		}
	}

	@Test
	public void aweCachesAreReadAgain() throws Exception {
		assertEquals("机构", new ASObjectModel("OrgInfo").getDoName());
		sql("UPDATE DATAOBJECT_CATALOG SET DONAME='机构列表' WHERE DONO='OrgInfo'");
		// The name is still the cached one until a reload is called.
		assertEquals("机构", new ASObjectModel("OrgInfo").getDoName());
		call("/system/debug/awe3cache/reload.serv", "{\"body\":{\"CacheName\":\"AWEDataWindowCache\"}}");
		assertEquals("机构列表", new ASObjectModel("OrgInfo").getDoName());
		sql("UPDATE DATAOBJECT_CATALOG SET DONAME='机构' WHERE DONO='OrgInfo'");
		// All reloads every AWE cache at once, which brings the restored name back.
		call("/system/debug/awe3cache/reload.serv", "{\"body\":{\"CacheName\":\"All\"}}");
		assertEquals("机构", new ASObjectModel("OrgInfo").getDoName());
		// no other server has run today
		call("/system/debug/awe3cache/reload.serv", "{\"body\":{\"CacheName\":\"AllServer\"}}");
	}

	@Test
	public void areCachesAreEmptied() throws Exception {
		// The entry is put straight into the ARE cache, so its absence afterwards can only come
		// from the reload.
		CacheFactory.getCache("AWE_OW").put("k", "v");
		call("/system/debug/cache/reload.serv", "{\"body\":{\"CacheName\":\"All\"}}");
		assertNull(CacheFactory.getCache("AWE_OW").get("k"));
	}

	@Test
	public void skinsAndConfigurationAreReadAgain() throws Exception {
		// The fixed skins are emptied first, so only the reload can fill them again.
		SkinItem.getFixSkins().clear();
		call("/system/debug/reloadskins.serv", "{\"body\":{}}");
		assertFalse(SkinItem.getFixSkins().isEmpty());
		// The parameter is changed only in memory, and the reload reads the file's value
		// /tmp/velvora/DW back.
		Configure.getInstance(TestStart.context()).setParameter("DWTmpPath", "/elsewhere");
		call("/system/debug/configfile/reload.serv", "{\"body\":{}}");
		assertEquals("/tmp/velvora/DW", Configure.getInstance(TestStart.context()).getParameter("DWTmpPath"));
	}

	@Test
	public void areServicesRestart() throws Exception {
		// Loading the class first caches its metadata before the column exists.
		JBOFactory.getBizObjectClass("jbo.sys.ORG_INFO");
		sql("ALTER TABLE ORG_INFO ADD COLUMN REMARK VARCHAR(80)");
		assertNull(JBOFactory.getBizObjectClass("jbo.sys.ORG_INFO").getAttribute("REMARK"));
		call("/system/debug/areservice/reload.serv", "{\"body\":{}}");
		assertNotNull(JBOFactory.getBizObjectClass("jbo.sys.ORG_INFO").getAttribute("REMARK"));
		sql("ALTER TABLE ORG_INFO DROP COLUMN REMARK");
		// The column is dropped and only the JBO service is reloaded, so later cases see the table
		// as before.
		call("/system/debug/areservice/reload.serv", "{\"body\":{\"ServiceId\":\"JBO\"}}");

		// A one-element array lets the anonymous listener set a flag that the enclosing method can
		// read.
		final boolean[] told = { false };
		OSFManager.addListener(new ServiceManagerListener() {
			public void serviceMetaChanged(ServiceMeta meta, String attribute) {
			}

			public void onReloadServices() {
				told[0] = true;
			}
		});
		// Reloading only OSF is expected to call onReloadServices on the registered listeners.
		call("/system/debug/areservice/reload.serv", "{\"body\":{\"ServiceId\":\"OSF\"}}");
		assertTrue(told[0]);
	}
}
