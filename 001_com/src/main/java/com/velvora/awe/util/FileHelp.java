package com.velvora.awe.util;

import com.velvora.are.util.conf.ConfigurationSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Reading text files and class path resources.
 */
public class FileHelp {

	/** The stream's whole content as UTF-8 text. */
	public static String getContentFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		return new String(bytes.toByteArray(), "UTF-8");
	}

	/** Every class path resource of this name, one source each. */
	public static List<ConfigurationSource> listUrlSources(String name) throws IOException {
		List<ConfigurationSource> list = new ArrayList<ConfigurationSource>();
		for (Enumeration<URL> e = FileHelp.class.getClassLoader().getResources(name); e.hasMoreElements();)
			list.add(new ConfigurationSource(e.nextElement()));
		return list;
	}
}
