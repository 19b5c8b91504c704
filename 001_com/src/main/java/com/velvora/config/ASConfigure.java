/*
 * Wraps a Configure instance for item lookups and keeps a class-wide cache of named system
 * configurations. Each getASConfigure call builds a new wrapper. getSysConfig and setSysConfig
 * share the static pool and are synchronized on the class, so a cache miss and the load that
 * follows it run as one step.
 */
package com.velvora.config;

import com.velvora.are.ARE;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.awe.Configure;
import com.velvora.config.loader.IConfigLoader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * The older name of the application's configuration: reads the values of com.velvora.awe.Configure.
 */
public class ASConfigure {
	/**
	 * Shared by all instances and keyed by configuration name.
	 */
	private static final ASValuePool sysConfigs = new ASValuePool();
	private final Configure configure;

	private ASConfigure(Configure configure) {
		this.configure = configure;
	}

	public static ASConfigure getASConfigure() {
		return new ASConfigure(Configure.getInstance());
	}

	public static ASConfigure getASConfigure(ServletContext sc) {
		return new ASConfigure(Configure.getInstance(sc));
	}

	public String getConfigure(String sItem) throws Exception {
		return configure.getConfigure(sItem);
	}

	/**
	 * The system configuration of the name (SYSCONF_DTREE...), loaded on first use by the
	 * IConfigLoader that etc/SysConfig.properties names for it.
	 */
	public static synchronized ASValuePool getSysConfig(String sName, Transaction Sqlca) throws Exception {
		ASValuePool config = (ASValuePool) sysConfigs.getAttribute(sName);
		if (config == null) {
			Properties loaders = new Properties();
			// The properties file is read again on every cache miss, from APP_HOME's etc folder.
			try (InputStream in = new FileInputStream(ARE.getProperty("APP_HOME") + "/etc/SysConfig.properties")) {
				loaders.load(in);
			}
			// An unknown name fails here and nothing is cached.
			if (loaders.getProperty(sName) == null)
				throw new Exception("SysConfig.properties names no loader for " + sName);
			// The named class needs a public no-argument constructor and must implement
			// IConfigLoader; reflection or cast failures propagate to the caller.
			config = ((IConfigLoader) Class.forName(loaders.getProperty(sName).trim()).newInstance()).loadConfig(Sqlca);
			// Cached, so later calls for this name skip the file and the loader.
			setSysConfig(sName, config);
		}
		return config;
	}

	public static synchronized void setSysConfig(String sName, ASValuePool config) {
		sysConfigs.setAttribute(sName, config);
	}
}
