/*
 * Holds a role's id, name and status, plus three lists filled after construction: application ids,
 * menu ids and URL patterns. The add methods append to those lists, and the getters return the
 * same live lists, so a caller's changes show in the role.
 */
package com.velvora.awe.res.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A role with the applications, menus and URL patterns it grants.
 */
public class Role implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String roleID;
	private final String roleName;
	private final String roleStatus;
	private final ArrayList<String> appIdList = new ArrayList<String>();
	private final ArrayList<String> menuIdList = new ArrayList<String>();
	private final ArrayList<String> urlList = new ArrayList<String>();

	public Role(String roleID, String roleName, String roleStatus) {
		this.roleID = roleID;
		this.roleName = roleName;
		this.roleStatus = roleStatus;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleStatus() {
		return roleStatus;
	}

	public ArrayList<String> getAppIdList() {
		return appIdList;
	}

	public ArrayList<String> getMenuIdList() {
		return menuIdList;
	}

	public ArrayList<String> getUrlList() {
		return urlList;
	}

	public void addAppId(String appID) {
		// The contains check keeps each application id once, at the cost of a linear scan per add.
		if (!appIdList.contains(appID))
			appIdList.add(appID);
	}

	public void addMenuId(String menuID) {
		if (!menuIdList.contains(menuID))
			menuIdList.add(menuID);
	}

	/**
	 * Unlike the id lists, URLs are appended without a duplicate check.
	 */
	public void addUrl(String url) {
		urlList.add(url);
	}
}
