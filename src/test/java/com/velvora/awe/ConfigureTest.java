package com.velvora.awe;

import static org.junit.Assert.assertEquals;

import com.velvora.are.ARE;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class ConfigureTest {

	@Test
	public void readsAweXmlValuesAndDefaults() throws Exception {
		ARE.init("WebContent/WEB-INF/etc/are.xml");
		Configure configure = Configure.getInstance(new MockServletContext("WebContent", new FileSystemResourceLoader()),
				"/WEB-INF/etc/awe.xml");
		assertEquals("Development", configure.getConfigure("RunMode"));
		assertEquals(2, configure.getParameter("DBChange", 0));
		assertEquals("", configure.getConfigure("NoSuchKey"));
		assertEquals("x", configure.getConfigure("NoSuchKey", "x"));
		configure.setDataSource("als");
		assertEquals("als", configure.getConfigure("DataSource"));
	}
}
