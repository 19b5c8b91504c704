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
		TestStart.start();
		assertTrue(ARE.getProperty("APP_HOME").endsWith("WEB-INF"));
		assertEquals("Development", Configure.getInstance().getConfigure("RunMode"));
		assertEquals("als", Configure.getInstance().getConfigure("DataSource"));
		assertEquals(2, SkinItem.getFixSkins().size());
		assertEquals("Frame/resources/css/skins/blue", SkinItem.getFixSkins().get(0).getPath());
		assertEquals("信贷管理", AWEAppCache.getAppItem("ALS7").getAppName());
	}
}
