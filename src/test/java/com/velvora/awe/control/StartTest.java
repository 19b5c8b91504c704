/*
 * Checks that the test start-up loads the web application's settings, skins and application cache,
 * and that every servlet, filter and listener class named in the deployment descriptor can be
 * loaded.
 */
package com.velvora.awe.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.ARE;
import com.velvora.awe.Configure;
import com.velvora.awe.res.model.SkinItem;
import com.velvora.dict.als.cache.AWEAppCache;

import org.junit.Test;

public class StartTest {

	@Test
	public void startReadsTheSettingsAndLoadsSkinsAndCaches() throws Exception {
		// Must run before the assertions, because the property, configuration, skin list and
		// application cache they read are all filled by this start-up.
		TestStart.start();
		assertTrue(ARE.getProperty("APP_HOME").endsWith("WEB-INF"));
		assertEquals("Development", Configure.getInstance().getConfigure("RunMode"));
		assertEquals("als", Configure.getInstance().getConfigure("DataSource"));
		assertEquals(2, SkinItem.getFixSkins().size());
		assertEquals("Frame/resources/css/skins/blue", SkinItem.getFixSkins().get(0).getPath());
		assertEquals("信贷管理", AWEAppCache.getAppItem("ALS7").getAppName());
	}

	@Test
	public void webXmlRegistersClassesOfTheProgram() throws Exception {
		org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.File("WebContent/WEB-INF/web.xml"));
		int n = 0;
		for (String tag : new String[] { "servlet-class", "filter-class", "listener-class" }) {
			org.w3c.dom.NodeList classes = doc.getElementsByTagName(tag);
			// n counts the class elements of all three tag names together; Class.forName throws
			// when a name does not resolve, which fails the test before the count is checked, and
			// trim drops any whitespace around the name in the XML text.
			for (int i = 0; i < classes.getLength(); i++, n++)
				Class.forName(classes.item(i).getTextContent().trim());
		}
		// The combined count of servlet, filter and listener classes in web.xml, so adding or
		// removing one there means changing this number.
		assertEquals(25, n);
	}
}
