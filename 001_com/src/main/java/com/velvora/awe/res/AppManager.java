/*
 * Builds a user's application list by walking each role id in the user's role table, reading that
 * role's application ids from RoleManager and resolving each id through AWEAppCache. Items are
 * collected in a set ordered by AppItemComparator, then copied to a list, and the name and URL
 * helpers fall back to a default when the cache has no entry.
 */
package com.velvora.awe.res;

import com.velvora.awe.control.PageConstants;
import com.velvora.awe.res.model.AppItem;
import com.velvora.awe.res.model.comparators.AppItemComparator;
import com.velvora.context.ASUser;
import com.velvora.dict.als.cache.AWEAppCache;
import com.velvora.dict.als.manage.RoleManager;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class AppManager {

	/**
	 * 获取用户可操作的应用列表（不含主应用）
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<AppItem> getUserAppList(ASUser user) throws Exception{
		ArrayList<AppItem> appItemList = new ArrayList<AppItem>();
		// Items the comparator treats as equal are kept once, so an application granted by two
		// roles is listed only once, in comparator order.
		SortedSet<AppItem> appSet = new TreeSet<AppItem>(new AppItemComparator());
		ArrayList<String> roleIdList = user.getRoleTable();
		for(String sRoleID : roleIdList){
			ArrayList<String> appIdList = RoleManager.getRole(sRoleID).getAppIdList();
			for(String sAppID : appIdList){
				// Only the fixed main id is skipped; every other id is looked up and added.
				if(AppManager.isMainAppID(sAppID)){
					continue;
				}else{
					appSet.add(getAppItem(sAppID));
				}
			}
		}
		appItemList.addAll(appSet);
		return appItemList;
	}
	
	/**
	 * 获取用户的全部应用列表（含主应用）
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<AppItem> getUserAppListAll(ASUser user) throws Exception{
		ArrayList<AppItem> appItemList = new ArrayList<AppItem>();
		SortedSet<AppItem> appSet = new TreeSet<AppItem>(new AppItemComparator());
		ArrayList<String> roleIdList = user.getRoleTable();
		for(String sRoleID : roleIdList){
			ArrayList<String> appIdList = RoleManager.getRole(sRoleID).getAppIdList();
			for(String sAppID : appIdList){
				appSet.add(getAppItem(sAppID));
			}
		}
		appItemList.addAll(appSet);
		return appItemList;
	}
	
	/**
	 * 是否是主应用编号
	 * @param sAppID
	 * @return
	 * @throws Exception
	 */
	public static boolean isMainAppID(String sAppID) throws Exception{
		// Calling equals on the fixed id means a null sAppID gives false rather than failing.
		return getMainAppID().equals(sAppID);
	}
	
	/**
	 * 获取主应用编号【目前写死】
	 * @return
	 * @throws Exception
	 */
	public static String getMainAppID() throws Exception{
		return "ALS7";
	}
	
	/**
	 * 获取主应用地址
	 * @return
	 * @throws Exception
	 */
	public static String getMainUrl() throws Exception{
		AppItem item = getAppItem(getMainAppID());
		if(item != null){
			return item.getUrl();
		}else{
			// With no cached entry for the main id, the constant entry page is used instead.
			return PageConstants.MAIN_ENTRY_PAGE;
		}
	}
	
	public static AppItem getAppItem(String sAppID) throws Exception{
		return AWEAppCache.getAppItem(sAppID);
	}
	
	public static String getAppName(String sAppID) throws Exception{
		AppItem item = getAppItem(sAppID);
		if(item != null){
			return item.getAppName();
		}else{
			// A missing application yields an empty string, not null.
			return "";
		}
	}
	
	public static String getUrl(String sAppID) throws Exception{
		AppItem item = getAppItem(sAppID);
		if(item != null){
			return item.getUrl();
		}else{
			return "";
		}
	}
}
