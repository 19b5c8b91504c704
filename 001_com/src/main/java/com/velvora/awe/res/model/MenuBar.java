package com.velvora.awe.res.model;

import com.velvora.awe.res.LanguageManager;

import java.io.Serializable;

/**
 * A menu row without a URL: a folder of the menu tree. Its parent is the row whose SortNo is its
 * longest strict prefix.
 */
public class MenuBar implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String menuID;
	private final String sortNo;
	private final String menuName;
	private final String displayName;
	private final String icon;
	private MenuBar parent;

	public MenuBar(String menuID, String sortNo, String menuName, String displayName, String icon) {
		this.menuID = menuID;
		this.sortNo = sortNo;
		this.menuName = menuName;
		this.displayName = displayName;
		this.icon = icon;
	}

	public String getMenuID() {
		return menuID;
	}

	public String getSortNo() {
		return sortNo;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The display name in that language. */
	public String getDisplayName(String language) {
		return LanguageManager.getMenuLanguage(language, displayName);
	}

	public String getIcon() {
		return icon;
	}

	public MenuBar getParent() {
		return parent;
	}

	public void setParent(MenuBar parent) {
		this.parent = parent;
	}
}
