/*
 * Stops the ExportEngine singleton when the web context is destroyed; startup does nothing, since
 * the engine starts on its first export.
 */
package com.velvora.asquery.engine;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class EngineContextListener implements ServletContextListener{

	public void contextDestroyed(ServletContextEvent arg0) {
		ExportEngine engine = ExportEngine.getInstance();
		engine.stop();
	}

	public void contextInitialized(ServletContextEvent arg0) {

	}

}
