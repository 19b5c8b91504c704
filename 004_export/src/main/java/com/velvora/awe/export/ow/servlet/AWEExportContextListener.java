/*
 * Hooks into the web application's lifecycle: startup only prints a line, while shutdown asks
 * ExportManagerHelp to destroy the export thread pool, with console markers around the call.
 */
package com.velvora.awe.export.ow.servlet;

import com.velvora.awe.export.util.ExportManagerHelp;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class AWEExportContextListener implements ServletContextListener {
	
	public AWEExportContextListener() {}

	public void contextDestroyed(ServletContextEvent sEvent) {
		try {
			System.out.println("[AWE] ********************DestroyedExportThreadPool Start  ********************");
			
			ExportManagerHelp.destroyThreadPool();
			
			System.out.println("[AWE] ********************DestroyedExportThreadPool Success********************");

		}catch(SecurityException e) {
			// Only a SecurityException is caught, so any other runtime exception from the shutdown
			// call reaches the container.
			e.printStackTrace();
		}
	}

	public void contextInitialized(ServletContextEvent sEvent) {
		System.out.println("AWEExportContextListener init");
	}

}
