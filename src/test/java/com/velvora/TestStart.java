package com.velvora;

import com.velvora.are.AREContextListener;
import com.velvora.awe.control.InitAWEServlet;

import javax.servlet.ServletContextEvent;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Starts the program once per test run, as web.xml does: ARE, then InitAWEServlet.
 */
public class TestStart {
	private static MockServletContext context;

	public static synchronized void start() throws Exception {
		if (context != null)
			return;
		MockServletContext sc = new MockServletContext("WebContent", new FileSystemResourceLoader());
		new AREContextListener().contextInitialized(new ServletContextEvent(sc));
		MockServletConfig config = new MockServletConfig(sc, "InitAWEServlet");
		config.addInitParameter("DataSource", "als");
		new InitAWEServlet().init(config);
		context = sc;
	}

	/** The servlet context the program was started in, for requests and sessions of the tests. */
	public static MockServletContext context() {
		return context;
	}
}
