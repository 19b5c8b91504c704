/*
 * Sorts applications by SortNo, breaking ties by application id.
 */
package com.velvora.awe.res.model.comparators;

import com.velvora.awe.res.model.AppItem;

import java.util.Comparator;

/**
 * Orders applications by SortNo, then by id.
 */
public class AppItemComparator implements Comparator<AppItem> {

	public int compare(AppItem a, AppItem b) {
		// Both keys compare as text, so a SortNo of "10" sorts before "9".
		int c = a.getSortNo().compareTo(b.getSortNo());
		return c != 0 ? c : a.getAppID().compareTo(b.getAppID());
	}
}
