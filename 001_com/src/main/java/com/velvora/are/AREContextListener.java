package com.velvora.are;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts ARE from WEB-INF/etc/are.xml, with APP_HOME = the WEB-INF folder, before the servlets load.
 */
public class AREContextListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent sce) {
		String home = sce.getServletContext().getRealPath("/WEB-INF");
		ARE.setProperty("APP_HOME", home);
		ARE.init(home + "/etc/are.xml");
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}
