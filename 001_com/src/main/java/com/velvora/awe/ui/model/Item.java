/*
 * Read-only contract for a UI item: texts, link, parameters, icon style, shortcut and required
 * right.
 */
package com.velvora.awe.ui.model;

public interface Item {
	boolean isEnabled();
	String getRight();//显示用户必须拥有此权限才能看到。
	
	String getType();

	String getName();

	String getText();

	String getTips();
	
	String getHref();

	String getParam();

	String getIconCls();//按钮的styleClass属性，用来设置按钮显示的图片等。
	
	String getShortcutKey();
}
