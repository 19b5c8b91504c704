package com.velvora.config;

import com.velvora.awe.Configure;

import javax.servlet.ServletContext;

/**
 * The older name of the application's configuration: reads the values of com.velvora.awe.Configure.
 */
public class ASConfigure {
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
}
