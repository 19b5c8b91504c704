/*
 * Registers JsonObjectToStringELResolver with the JSP application context when the web application
 * starts, so EL expressions in the application's JSPs can read Json element values; nothing is
 * undone on shutdown.
 */
package com.velvora.awe.web.util;

import com.velvora.are.ARE;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.jsp.JspApplicationContext;
import javax.servlet.jsp.JspFactory;

public class AddCustomELResolver implements ServletContextListener {
	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext servletContext = event.getServletContext();

		try {
			// Only checks whether the Jasper JSP runtime class can be loaded; a missing class is
			// logged at debug level and registration still goes ahead.
			Class.forName("org.apache.jasper.compiler.JspRuntimeContext");
		} catch (ClassNotFoundException e) {
			ARE.getLog(AddCustomELResolver.class).debug("org.apache.jasper.compiler.JspRuntimeContext not exist!");
		}

		JspApplicationContext jspContext = JspFactory.getDefaultFactory().getJspApplicationContext(servletContext);
		jspContext.addELResolver(new JsonObjectToStringELResolver());
	}

	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
	}
}
