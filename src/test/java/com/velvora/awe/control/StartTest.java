package com.velvora.awe.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.are.ARE;
import com.velvora.are.AREContextListener;
import com.velvora.are.sql.Connection;

import java.sql.ResultSet;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class StartTest {

	@Test
	public void startOpensTheDataSourceWithItsSeedRows() throws Exception {
		MockServletContext sc = new MockServletContext("WebContent", new FileSystemResourceLoader());
		new AREContextListener().contextInitialized(new ServletContextEvent(sc));
		assertTrue(ARE.getProperty("APP_HOME").endsWith("WEB-INF"));
		try (Connection conn = ARE.getDBConnection("als");
				ResultSet rs = conn.createQuery("select OrgName from ORG_INFO where OrgID=:OrgID")
						.setParameter("OrgID", "100200").getResultSet()) {
			assertTrue(rs.next());
			assertEquals("总行", rs.getString(1));
		}
	}
}
