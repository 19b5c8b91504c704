/*
 * Starts a Jetty server with the monitor SOAP servlet and drives it with the SOAP client. It
 * checks the status answer and that a cache reload replaces a cached code name with the changed
 * database value. Then it adds today's runtime rows for the running server and a stopped one, and
 * checks the listed status of each and that a reload of all servers reaches only the running one.
 */
package com.velvora.awe.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.common.monitor.MonitorSOAPClient;
import com.velvora.awe.web.monitor.MonitorSOAPServlet;
import com.velvora.dict.als.cache.CacheLoaderFactory;
import com.velvora.dict.als.manage.CodeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster monitor over SOAP: status, cache reload, and the reload of every server that
 * AWE_JSP_RUNTIME lists for today.
 */
public class MonitorTest {

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
	}

	/**
	 * Saves a row of type D for today's date, the rows the server list is built from.
	 */
	private static void runtimeRow(String serverId) throws Exception {
		BizObjectManager m = JBOFactory.getFactory().getManager("jbo.awe.AWE_JSP_RUNTIME");
		m.saveObject(m.newObject().setAttributeValue("JRType", "D").setAttributeValue("JRTerm", new SimpleDateFormat("yyyy/MM/dd").format(new Date()))
				.setAttributeValue("ServerId", serverId));
	}

	/**
	 * Changes the database name of one code item; the cached name changes only on a reload.
	 */
	private static void setItemName(String name) throws Exception {
		JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY", "update O set ItemName=:ItemName where CodeNo='DoFilterType' and ItemNo='Area'")
				.setParameter("ItemName", name).executeUpdate();
	}

	@Test
	public void monitorAnswersStatusAndReloadsTheCachesOfTheListedServers() throws Exception {
		// Port 0 lets the system choose a free port, read back below from the connector.
		Server server = new Server(0);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(MonitorSOAPServlet.class, "/servlet/monitor");
		server.setHandler(handler);
		server.start();
		try {
			String url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			assertEquals("ok", MonitorSOAPClient.getServerStatus(url));

			setItemName("范围");
			// The cache still holds the name from before the change.
			assertEquals("区间", CodeManager.getItemName("DoFilterType", "Area"));
			assertEquals("Reload Cache SUCCESS", MonitorSOAPClient.getResponse(url, "reloadcache"));
			// After the reload the cache has the new name.
			assertEquals("范围", CodeManager.getItemName("DoFilterType", "Area"));

			// the running server and one that is down, each as RunFilter writes it
			runtimeRow(url + "@@127.0.0.1@@2026/12/17 08:00:00:000@@a");
			runtimeRow("http://localhost:1@@127.0.0.1@@2026/12/17 08:00:00:000@@b");
			List<String> servers = CacheLoaderFactory.getAppServerList();
			// The unreachable server on port 1 is listed as 未启动或异常 and the running one as 状态正常.
			assertTrue(servers.toString(), servers.contains(url + ":状态正常") && servers.contains("http://localhost:1:未启动或异常"));
			setItemName("区间");
			servers = CacheLoaderFactory.reloadAllServer();
			// The reload reaches only the running server, which then serves the name set just
			// before.
			assertTrue(servers.toString(), servers.contains(url) && !servers.contains("http://localhost:1"));
			assertEquals("区间", CodeManager.getItemName("DoFilterType", "Area"));
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}
}
