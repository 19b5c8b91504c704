package com.velvora.awe.res.model.comparators;

import com.velvora.awe.res.model.MenuItem;

import java.util.Comparator;

/**
 * Orders menu items by SortNo, then by id.
 */
public class MenuItemComparator implements Comparator<MenuItem> {

	public int compare(MenuItem a, MenuItem b) {
		int c = a.getSortNo().compareTo(b.getSortNo());
		return c != 0 ? c : a.getMenuID().compareTo(b.getMenuID());
	}
}
