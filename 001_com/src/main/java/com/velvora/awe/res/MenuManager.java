/*
 * Builds a user's menu lists from their roles. Each role id in user.getRoleTable() yields menu ids
 * through RoleManager; each id may be dropped by an exclude list or by not belonging to the
 * requested application, and is then resolved through AWEMenuCache, where ids with no cached item
 * are skipped. The results are gathered in a TreeSet ordered by MenuItemComparator and returned as
 * an ArrayList in that order. The single-menu helpers read the same cache, and hasMenuRight checks
 * role grants only.
 */
package com.velvora.awe.res;

import com.velvora.awe.res.model.MenuItem;
import com.velvora.awe.res.model.comparators.MenuItemComparator;
import com.velvora.context.ASUser;
import com.velvora.dict.als.cache.AWEMenuCache;
import com.velvora.dict.als.manage.RoleManager;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class MenuManager {
	
	/**
	 * 根据用户获取拥有权限的MenuItem对象
	 * @param user 当前登录用户
	 * @param sAppID 应用ID
	 * @param ExcludeIDs 可排除TreeNodes
	 * @return ArrayList<MenuItem> MenuItemList
	 */
	public static ArrayList<MenuItem> getUserMenuList(ASUser user, String sAppID, ArrayList<String> ExcludeIDs) throws Exception {
		// For the main application, the application filter is skipped and the all-roles overload
		// is used instead; any other id, including null, takes the filtered branch.
		if(AppManager.getMainAppID().equals(sAppID))
		{
			return getUserMenuList(user, ExcludeIDs);
		}
		else
		{
			ArrayList<MenuItem> MenuItemList = new ArrayList<MenuItem>();
			// The sorted set fixes the order of the result and keeps one entry for items the
			// comparator ranks equal, so a menu granted by several roles is listed once.
			SortedSet<MenuItem> menuSet = new TreeSet<MenuItem>(new MenuItemComparator());
			ArrayList<String> roleIdList = user.getRoleTable();
			for(String sRoleID : roleIdList)
			{
				ArrayList<String> roleMenuIdList = RoleManager.getRole(sRoleID).getMenuIdList();
				// A menu passes only if ExcludeIDs does not hold it and the application lists it.
				// ExcludeIDs must not be null. Example: role R1 grants {A,B}, R2 grants {B,C}, the
				// app lists {A,B,C} and A is excluded, so B and C are collected, with B appearing
				// once.
				ArrayList<String> appMenuIdList = AppManager.getAppItem(sAppID).getMenuIdList();
				
				for(String sMenuID : roleMenuIdList)
				{
					if(ExcludeIDs.contains(sMenuID)||!appMenuIdList.contains(sMenuID)) continue;
					MenuItem item=AWEMenuCache.getMenuItem(sMenuID);
					if(item==null) continue;
					menuSet.add(item);
				}
			}
			// The list is filled from the set, so it keeps the comparator's order.
			MenuItemList.addAll(menuSet);
			return MenuItemList;
		}
		
	}
	/**
	 * 获取用户某个应用下的所有菜单信息
	 * @param user
	 * @param sAppID
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<MenuItem> getUserMenuListAll(ASUser user,String sAppID) throws Exception {
		if(AppManager.getMainAppID().equals(sAppID)){
			// Here there is no exclude list, so every granted menu that the application lists is
			// kept.
			return getUserMenuListAll(user);
		}else{
			ArrayList<MenuItem> MenuItemList = new ArrayList<MenuItem>();
			SortedSet<MenuItem> menuSet = new TreeSet<MenuItem>(new MenuItemComparator());
			ArrayList<String> roleIdList = user.getRoleTable();

			for(String sRoleID : roleIdList){
				ArrayList<String> roleMenuIdList = RoleManager.getRole(sRoleID).getMenuIdList();
				ArrayList<String> appMenuIdList = AppManager.getAppItem(sAppID).getMenuIdList();

				for(String sMenuID : roleMenuIdList){						
					// Only application membership is checked here. As in the other lists, menus
					// missing from the cache are skipped.
					if(!appMenuIdList.contains(sMenuID)) continue; 
					MenuItem item = AWEMenuCache.getMenuItem(sMenuID);
					if(item == null) continue;
					menuSet.add(item);
				}
			}

			MenuItemList.addAll(menuSet);
			return MenuItemList;
		}

	}
	/**
	 * 根据用户获取拥有权限的MenuItem对象
	 * @param user 当前登录用户
	 * @param ExcludeIDs 可排除TreeNodes
	 * @return ArrayList<MenuItem> MenuItemList
	 */
	public static ArrayList<MenuItem> getUserMenuList(ASUser user, ArrayList<String> ExcludeIDs) throws Exception {
		ArrayList<MenuItem> MenuItemList = new ArrayList<MenuItem>();
		SortedSet<MenuItem> menuSet = new TreeSet<MenuItem>(new MenuItemComparator());
		ArrayList<String> roleIdList = user.getRoleTable();

		for(String sRoleID : roleIdList){
			ArrayList<String> MenuIDList = RoleManager.getRole(sRoleID).getMenuIdList();
			for(String sMenuID : MenuIDList){
				// Same as the per-application branch, but without the application check.
				if(ExcludeIDs.contains(sMenuID)) continue;
				MenuItem item = AWEMenuCache.getMenuItem(sMenuID);
				if(item == null) continue;
				menuSet.add(item);
			}
		}
		MenuItemList.addAll(menuSet);
		return MenuItemList;
	}
	/**
	 * 根据用户获取所有权限下的MenuItem对象
	 * @param user 当前登录用户
	 * @return ArrayList<MenuItem> MenuItemList
	 */
	public static ArrayList<MenuItem> getUserMenuListAll(ASUser user) throws Exception {
		ArrayList<MenuItem> MenuItemList = new ArrayList<MenuItem>();
		SortedSet<MenuItem> menuSet = new TreeSet<MenuItem>(new MenuItemComparator());
		ArrayList<String> roleIdList = user.getRoleTable();

		for(String sRoleID : roleIdList){

			ArrayList<String> MenuIDList = RoleManager.getRole(sRoleID).getMenuIdList();
			for(String sMenuID : MenuIDList){ 
				MenuItem item = AWEMenuCache.getMenuItem(sMenuID);
				if(item == null) continue;
				menuSet.add(item);
			}
		}
		MenuItemList.addAll(menuSet);
		return MenuItemList;
	}
	
	/**
	 * 检查用户是否有当前菜单的权限
	 * @param user
	 * @param sMenuID
	 * @return boolean
	 */
	public static boolean hasMenuRight(ASUser user,String sMenuID) throws Exception {
		// True on the first role that grants the id, and false for an empty role table. Neither
		// the cache nor application membership is consulted.
		ArrayList<String> roleIdList = user.getRoleTable();
		for(String sRoleID:roleIdList){
			if(RoleManager.getRole(sRoleID).getMenuIdList().contains(sMenuID)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据MenuID获得菜单对象信息
	 * @param sMenuID
	 * @return MenuItem
	 */
	public static MenuItem getMenuItem(String sMenuID) throws Exception {
		return AWEMenuCache.getMenuItem(sMenuID); 
	}
	
	/**
	 * 根据MenuID获得菜单名称
	 * @param sMenuID
	 * @return String menuname
	 */
	public static String getMenuName(String sMenuID) throws Exception {
		// Returns an empty string rather than null when the id has no cached item; getUrl does the
		// same.
		MenuItem item = MenuManager.getMenuItem(sMenuID);
		if(item != null) return item.getMenuName();
		else return "";
	}
	
	/**
	 * 根据MenuID获得菜单的URL
	 * @param sMenuID
	 * @return String uri
	 */
	public static String getUrl(String sMenuID) throws Exception {
		MenuItem item = MenuManager.getMenuItem(sMenuID);
		if(item != null) return item.getUrl();
		else return "";
	}

}
