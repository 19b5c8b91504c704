/*
 * Extends the folder row with the page address, its URL parameters and an access type, all fixed
 * at construction.
 */
package com.velvora.awe.res.model;

/**
 * A menu row with a URL: a page that the menu opens.
 */
public class MenuItem extends MenuBar {
	private static final long serialVersionUID = 1L;
	private final String url;
	private final String urlParam;
	private final String accessType;

	/**
	 * The parameter order differs from MenuBar's: icon comes fourth and displayName last, so
	 * positional calls must follow this order rather than the parent's.
	 */
	public MenuItem(String menuID, String sortNo, String menuName, String icon, String url, String urlParam,
			String accessType, String displayName) {
		super(menuID, sortNo, menuName, displayName, icon);
		this.url = url;
		this.urlParam = urlParam;
		this.accessType = accessType;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlParam() {
		return urlParam;
	}

	public String getAccessType() {
		return accessType;
	}
}
