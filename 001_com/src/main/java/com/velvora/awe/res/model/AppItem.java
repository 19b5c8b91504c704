/*
 * Holds one application row as an immutable record, except for the list of menu ids gathered under
 * it after construction. addMenuId appends to that list and getMenuIdList hands back the same live
 * list, so either path changes what later readers see. The application's sortNo is kept as text
 * and is the first key of AppItemComparator.
 */
package com.velvora.awe.res.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An application (module): a menu row with an AppIcon, and the ids of the menus under it.
 */
public class AppItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String appID;
	private final String appName;
	private final String displayName;
	private final String sortNo;
	private final String icon;
	private final String path;
	private final String url;
	private final String describe;
	/**
	 * Unlike Role's lists, this one keeps duplicates and keeps ids in the order they were added.
	 */
	private final ArrayList<String> menuIdList = new ArrayList<String>();

	public AppItem(String appID, String appName, String displayName, String sortNo, String icon, String path, String url,
			String describe) {
		this.appID = appID;
		this.appName = appName;
		this.displayName = displayName;
		this.sortNo = sortNo;
		this.icon = icon;
		this.path = path;
		this.url = url;
		this.describe = describe;
	}

	public String getAppID() {
		return appID;
	}

	public String getAppName() {
		return appName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getSortNo() {
		return sortNo;
	}

	public String getIcon() {
		return icon;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public String getDescribe() {
		return describe;
	}

	public ArrayList<String> getMenuIdList() {
		return menuIdList;
	}

	public void addMenuId(String menuID) {
		menuIdList.add(menuID);
	}
}
