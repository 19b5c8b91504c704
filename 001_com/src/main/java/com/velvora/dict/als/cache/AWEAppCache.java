/*
 * Keeps an ordered map from module id to AppItem. The map is built from in-use menu rows of
 * jbo.awe.AWE_MENU_INFO that carry an icon, and each module also lists the ids of the menus whose
 * SortNo extends its own. load replaces the singleton's map with a fresh build, and clear empties
 * it. The static lookups read the singleton's map. While that map is empty they fall back to a
 * single built-in ALS7 module, or, for getAppItems, to a database build that is returned but not
 * stored.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.res.model.AppItem;
import com.velvora.awe.util.Transaction;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CACHE模型：系统模块
 * 
 */
public class AWEAppCache extends AbstractCache {
	// 模块池
	private Map<String, AppItem> appMap = null;

	// 单一实例
	private static AWEAppCache instance = null;

	/**
	 * 构造函数
	 */
	private AWEAppCache() {
	}

	/**
	 * 获取唯一实例
	 * 
	 * @return AWEAppCache 实例
	 */
	public synchronized static AWEAppCache getInstance() {
		// Synchronized on the class, so two threads making the first call at the same time still
		// create only one instance.
		if (instance == null)
			instance = new AWEAppCache();
		return instance;
	}

	/**
	 * 获取模块池
	 * 
	 * @return appMap 模块池
	 */
	private synchronized Map<String, AppItem> getAppMap() {
		// Created lazily, so a lookup before load sees an empty map rather than null, and the
		// empty map is what sends the static methods to their fallbacks.
		if (appMap == null)
			appMap = new LinkedHashMap<String, AppItem>();
		return appMap;
	}

	@Override
	public synchronized boolean load(Transaction Sqlca) throws Exception {
		ARE.getLog().info("[CACHE] AppCache bulid Begin .................");
		// Swaps in a newly built map rather than filling the existing one, so if the build throws,
		// the previous map stays in place.
		this.appMap = getVAppMap();
		ARE.getLog().info("[CACHE] AppItemCache bulid AWE_APP_INFO["
				+ getAppMap().size() + "][" + getAppMap()
				+ "] End ...................");
		return true;
	}

	@Override
	public synchronized void clear() {
		if (getAppMap() != null) {
			for (AppItem item : getAppMap().values()) {
				item.getMenuIdList().clear();
				getAppMap().remove(item);
			}
			getAppMap().clear();
		}
	}

	/**
	 * 从AWE_MENU_INFO读取模块及其下属菜单，构造模块池
	 * 
	 * @return 模块ID到模块属性的映射
	 * @throws Exception
	 *             数据库访问异常
	 */
	private static Map<String, AppItem> getVAppMap() throws Exception {
		// LinkedHashMap keeps insertion order: the ALS7 default comes first, then the modules in
		// the SortNo order of the query. A menu whose MenuID is ALS7 would overwrite the default
		// entry but keep its first position.
		Map<String,AppItem> map = new LinkedHashMap<String, AppItem>();
		//默认应用
		map.put("ALS7", new AppItem("ALS7", "ALS7", "ALS7", "0001", "", "", "/Main.jsp", ""));

		// 装载菜单属性
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.awe.AWE_MENU_INFO");
		// 查询配置了图标的在用菜单，作为模块
		String sql = "select MenuID,SortNo,MenuName,DisplayName,AppIcon,Url,Remark from O where IsInUse=:IsInUse and AppIcon is not null and AppIcon <> ' ' Order by SortNo";
		// Only rows with IsInUse '1' and a non-blank icon become modules.
		List<BizObject> apps = bm.createQuery(sql).setParameter("IsInUse", "1").getResultList(false);
		for (BizObject app : apps) {
			//应用
			String appID = app.getAttribute("MenuID").getString();
			String appName = app.getAttribute("MenuName").getString();
			String displayName = app.getAttribute("DisplayName").getString();
			String sortNo = app.getAttribute("SortNo").getString();
			String icon = app.getAttribute("AppIcon").getString();
			String url = app.getAttribute("Url").getString();
			String describe = app.getAttribute("Remark").getString();
			map.put(appID, new AppItem(appID, appName, displayName, sortNo, icon, "", url, describe));
			
			//菜单通过排序号关联
			sql = "select MenuID from O where IsInUse=:IsInUse and SortNo like :AppSortNo order by SortNo";
			// In LIKE, _ matches exactly one character and % matches any run, so a module SortNo
			// of "01" gives the pattern "01_%". That pattern picks up "0101", "0102" and deeper
			// ones such as "010101", but not "01" itself. Menu ids are added in SortNo order.
			List<BizObject> menus = bm.createQuery(sql).setParameter("IsInUse", "1").setParameter("AppSortNo", sortNo+"_%").getResultList(false);
			for (BizObject menu : menus) {
				map.get(appID).addMenuId(menu.getAttribute("MenuID").getString());
			}
		}

		ARE.getLog().info("[CACHE] AppItemCache get APP["
				+ map.size() + "][" + map + "] End ...................");
		return map;
	}

	/**
	 * 获取所有模块信息，缓存为空时从数据库读取
	 * 
	 * @return AppItem 模块属性数组
	 * @exception Exception
	 *                数据库访问异常
	 */
	public static AppItem[] getAppItems() throws Exception {
		// The map comes through getAppMap, so it is never null here.
		Map<String, AppItem> map = AWEAppCache.getInstance().getAppMap();
		if(map.isEmpty()){
			// For an empty cache the map is built from the database for this call only and is not
			// stored, so every such call queries again.
			map = getVAppMap();
		}
		
		return map.values().toArray(new AppItem[]{});
	}

	/**
	 * 根据ID获取模块的名称
	 * 
	 * @param sAppItemId
	 *            应用的ID
	 * @return sAppItemName 模块的名称
	 * @exception Exception
	 *                数据库访问异常
	 */
	public static String getAppItemName(String sAppItemId) throws Exception {
		Map<String, AppItem> map = AWEAppCache.getInstance().getAppMap();
		// An empty cache, or an id absent from the loaded map, falls back to the default name.
		if(!map.isEmpty()){
			AppItem item = map.get(sAppItemId);
			if (item != null)
				return item.getAppName();
		}
		return getVAppItemName(sAppItemId);
	}

	/**
	 * 缓存为空时返回默认模块的名称
	 * @param sAppItemId
	 * @return 默认模块名称
	 * @throws Exception
	 */
	private static String getVAppItemName(String sAppItemId) throws Exception {
		// The id is ignored: every fallback name is ALS7.
		return "ALS7";
	}

	/**
	 * 根据模块ID获取模块属性
	 * 
	 * @param sAppItemId
	 *            模块ID
	 * @return AppItem 模块属性 {应用外部ID AppID，应用名称 AppName，应用排序号 SortNo,该实体可见页面URL AppURL，应用描述信息 Describe}
	 * @exception Exception
	 *                sql执行异常
	 */
	public static AppItem getAppItem(String sAppItemId) throws Exception {
		Map<String, AppItem> map = AWEAppCache.getInstance().getAppMap();
		if(!map.isEmpty()){
			// Unlike getAppItemName, an unknown id returns null here once the cache is loaded.
			return map.get(sAppItemId);
		}
		
		return getVAppItem(sAppItemId);
	}

	/**
	 * 缓存为空时返回默认模块属性
	 * @param sAppItemId
	 * @return 默认模块属性
	 */
	private static AppItem getVAppItem(String sAppItemId) {
		// A new default item is built on every call, whatever id is asked for.
		return new AppItem("ALS7", "ALS7", "ALS7", "0001", "", "", "/Main.jsp", "");
	}

}
