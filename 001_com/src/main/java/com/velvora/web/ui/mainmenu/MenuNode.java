/*
 * Wraps a MenuBar with its child nodes so that siblings can be sorted in ascending order by sort
 * number.
 */
package com.velvora.web.ui.mainmenu;

import com.velvora.awe.res.model.MenuBar;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class MenuNode implements Comparable<MenuNode>{
	final MenuBar bar;
	final ArrayList<MenuNode> children = new ArrayList<MenuNode>();
	
	public MenuNode(MenuBar bar){
		this.bar = bar;
	}
	
	@Override
	public int compareTo(MenuNode node){
		// Sorts by getSortNo's own compareTo.
		return bar.getSortNo().compareTo(node.bar.getSortNo());
	}
}
