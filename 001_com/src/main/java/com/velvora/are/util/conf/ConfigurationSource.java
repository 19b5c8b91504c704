package com.velvora.are.util.conf;

import com.velvora.are.ARE;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Where a configuration file is read from: a file or a class path resource, as a URL.
 */
public class ConfigurationSource {
	private final URL url;

	public ConfigurationSource(URL url) {
		this.url = url;
	}

	/**
	 * The first of the names found: as a file under APP_HOME, as a file path, then on the class
	 * path; null when none is found.
	 */
	public static ConfigurationSource findConfigurationSource(String[] names) {
		String home = ARE.getProperty("APP_HOME");
		for (String name : names) {
			try {
				File f = home == null ? null : new File(home, name);
				if (f == null || !f.isFile())
					f = new File(name);
				if (f.isFile())
					return new ConfigurationSource(f.toURI().toURL());
			} catch (MalformedURLException e) {
				ARE.getLog(ConfigurationSource.class).debug(name, e);
			}
			URL u = ConfigurationSource.class.getClassLoader().getResource(name);
			if (u != null)
				return new ConfigurationSource(u);
		}
		return null;
	}

	public InputStream getInputStream() throws IOException {
		return url.openStream();
	}

	public String toString() {
		return url.toString();
	}
}
