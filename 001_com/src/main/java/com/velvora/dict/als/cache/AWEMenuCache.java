/*
 * Builds an ordered map from MenuID to MenuItem out of the in-use AWE_MENU_INFO rows, read in
 * SortNo order, and keeps it in one lazily created shared instance. Rows with a blank Url become
 * MenuBar group nodes that stay out of the map but can still be parents, which are found by
 * walking up from the previous row. The static lookups use the map and, while it is empty, query
 * the database through their own Transaction without filling it.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.awe.res.model.MenuBar;
import com.velvora.awe.res.model.MenuItem;
import com.velvora.awe.util.Transaction;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询AWE_MENU_INFO表中所有属性，即为系统主菜单列表。
 * 
 * @see com.velvora.awe.res.model.MenuItem
 */
public class AWEMenuCache extends AbstractCache {
	
	/**
	 * A LinkedHashMap keeps the SortNo order of the query, and getMenuItems returns its array in
	 * that order; a repeated MenuID overwrites the value but keeps its first position.
	 */
	private Map<String,MenuItem> menuMap = null;
	
	private static AWEMenuCache instance = null;
	
	private static String menuClass = "jbo.awe.AWE_MENU_INFO";

	private AWEMenuCache(){
	}

	/**
	 * 获取此缓存的单一实例
	 * 
	 * @return 实例
	 */
	public static synchronized AWEMenuCache getInstance(){
		if(instance == null){
			instance = new AWEMenuCache();
		}
		return instance;
	}
	
	/**
	 * 获取系统主菜单Map
	 *  -Key菜单项ID<br>
	 *  -Value菜单项对象
	 *  
	 * @return Map
	 */
	public synchronized Map<String, MenuItem> getMenuMap(){
		if(menuMap == null){
			menuMap = new LinkedHashMap<String, MenuItem>();
		}
		
		return menuMap;
	}

	@Override
	public synchronized boolean load(Transaction Sqlca) throws Exception{
		ARE.getLog().info("[CACHE] MenuCache bulid Begin .................");
		menuMap = getMenuMap(Sqlca);
		ARE.getLog().info("[CACHE] MenuItemCache bulid AWE_MENU_INFO["+getMenuMap().size()+"] End ...................");
		return true;
	}

	@Override
	public synchronized void clear() {
		if(getMenuMap() != null){
			getMenuMap().clear();
			menuMap = null;
		}
	}
	
	private static Map<String, MenuItem> getMenuMap(Transaction Sqlca)throws Exception{
		Map<String, MenuItem> map = new LinkedHashMap<String, MenuItem>();
		List<BizObject> list = null;
		BizObjectQuery boq = null;
		// SortNo order is required because getParent only looks at the previous row and its
		// ancestors, so a child must come after its parent.
		String filter = "IsInUse= '1' Order by SortNo";
		boq = JBOFactory.createBizObjectQuery(menuClass,filter);
		list = boq.getResultList(false);
		
		MenuBar temp = null;
		for(BizObject bo : list){
			String menuID = bo.getAttribute("MenuID").getString();
			String menuName = bo.getAttribute("MenuName").getString();
			String displayName = bo.getAttribute("DisplayName").getString();
			String icon = bo.getAttribute("Icon").getString();
			String url = bo.getAttribute("Url").getString();
			String sortNo = bo.getAttribute("SortNo").getString();
			if (sortNo == null) sortNo = "";// 避免下面左右匹配时报空指针
			
			MenuBar menu = null;
			// A blank Url marks a group node, which becomes a plain MenuBar and is never put in
			// the map, while a row with a Url becomes a MenuItem (itself a MenuBar) keyed by
			// MenuID. The two constructors take displayName and icon in different positions.
			if(StringX.isSpace(url)){
				menu = new MenuBar(menuID, sortNo, menuName, displayName, icon);
			}else{
				String urlParam = bo.getAttribute("UrlParam").getString();
				String accessType = bo.getAttribute("AccessType").getString();
				menu = new MenuItem(menuID, sortNo, menuName, icon, url, urlParam, accessType, displayName);
				map.put(menuID, (MenuItem)menu);
			}
			
			MenuBar parent = getParent(temp, menu);
			menu.setParent(parent);
			
			temp = menu;
		}
		
		ARE.getLog().info("[CACHE] MenuItemCache get AWE_MENU_INFO["+map.size()+"] End ...................");
		return map;
	}
	
	private static MenuBar getParent(MenuBar parent, MenuBar menu){
		if(parent == null) return null;
		
		// A node is the parent when its SortNo is a strict prefix of the menu's SortNo; otherwise
		// the search climbs the chain. For rows 01, 0101, 010101 and 0102, the search for 0102
		// starts at 010101, rejects it and then 0101, and returns 01.
		if(menu.getSortNo().startsWith(parent.getSortNo()) && menu.getSortNo().length()>parent.getSortNo().length())
			return parent; 
		else{
			if(parent.getParent() != null){
				return getParent(parent.getParent(),menu);
			}
		}
				
		return null;
	}
	
	/**
	 * 获取系统主菜单列表
	 * 
	 * @return MenuItem数组
	 * @throws Exception
	 */
	public static MenuItem[] getMenuItems()throws Exception{
		Map<String, MenuItem> map = getInstance().getMenuMap();
		if(map.isEmpty()){
			Transaction Sqlca = getSqlca();
			try{
				// The fresh map is not stored, so each call made while the cache is empty queries
				// again; group nodes never reach the array.
				map = getMenuMap(Sqlca);
			}finally{
				if(Sqlca != null){
					Sqlca.disConnect();
				}
			}
		}
		
		return map.values().toArray(new MenuItem[0]);
	}

	/**
	 * 根据菜单项ID获取菜单名称
	 * 
	 * @param sMenuItemId
	 *            菜单ID
	 * @return 菜单名称
	 * @throws Exception
	 */
	public static String getMenuItemName(String sMenuItemId) throws Exception {
		Map<String, MenuItem> map = getInstance().getMenuMap();
		if(map.isEmpty()){
			Transaction Sqlca = getSqlca();
			try{
				// With an empty cache, the name comes from a single-row query for that ID instead
				// of a full load.
				return getMenuItemName(sMenuItemId, Sqlca);
			}finally{
				if(Sqlca != null){
					Sqlca.disConnect();
				}
			}
		}
		MenuItem item = map.get(sMenuItemId);
		if(item == null){
			return null;
		}else{
			return item.getMenuName();
		}
	}
	
	/**
	 * 根据菜单项ID获取菜单名称
	 * 
	 * @param sMenuItemId 菜单ID
	 * @param Sqlca
	 * @return 菜单名称
	 * @throws Exception
	 */
	public static String getMenuItemName(String sMenuItemId, Transaction Sqlca) throws Exception {
		// Null covers an unknown ID, a row that is not in use, and a row with a blank Url.
		MenuItem item = getMenuItem(sMenuItemId, Sqlca);
		if(item == null){
			return null;
		}else{
			return item.getMenuName();
		}

	}
	
	/**
	 * 根据菜单项ID获取菜单项信息
	 * 
	 * @param sMenuItemId 菜单ID
	 * @return 菜单项Item
	 * @throws Exception
	 */
	public static MenuItem getMenuItem(String sMenuItemId)throws Exception{
		Map<String, MenuItem> map = getInstance().getMenuMap();
		if(map.isEmpty()){
			Transaction Sqlca = getSqlca();
			try{
				return getMenuItem(sMenuItemId, Sqlca);
			}finally{
				if(Sqlca != null){
					Sqlca.disConnect();
				}
			}
		}
		
		return map.get(sMenuItemId);
	}
	
	/**
	 * 根据菜单项ID获取菜单项信息
	 * 
	 * @param sMenuItemId 菜单ID
	 * @param Sqlca
	 * @return 菜单项Item
	 * @throws Exception
	 */
	private static MenuItem getMenuItem(String sMenuItemId, Transaction Sqlca)throws Exception{
		String filter = "select MenuID, SortNo, MenuName, DisplayName, Icon, Url, UrlParam, AccessType from O where MenuID = :MenuID and IsInUse = '1'";
		BizObjectQuery boq = JBOFactory.createBizObjectQuery(menuClass, filter).setParameter("MenuID", sMenuItemId);
		BizObject bo = boq.getSingleResult(false);
		if(bo == null) return null;
		String url = bo.getAttribute("Url").getString();
		// A blank Url means a group node, which the map never holds, so returning null matches the
		// cached lookup; items built here get no parent link.
		if(StringX.isSpace(url)){
			return null;
		}else{
			String menuID = bo.getAttribute("MenuID").getString();
			String sortNo = bo.getAttribute("SortNo").getString();
			String menuName = bo.getAttribute("MenuName").getString();
			String icon = bo.getAttribute("Icon").getString();
			String urlParam = bo.getAttribute("UrlParam").getString();
			String accessType = bo.getAttribute("AccessType").getString();
			String displayName = bo.getAttribute("DisplayName").getString();
			return new MenuItem(menuID, sortNo, menuName, icon, url, urlParam, accessType, displayName);
		}
	}
	
}
