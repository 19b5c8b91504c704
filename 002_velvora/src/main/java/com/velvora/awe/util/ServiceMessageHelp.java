package com.velvora.awe.util;

import com.velvora.are.bm.AppHead;

/**
 * Helpers for the heads of service messages.
 */
public class ServiceMessageHelp {

	/** Adds the field to the order of the list, after any order there is: "field" or "field desc". */
	public static void addOrderField(AppHead appHead, String field, boolean asc) {
		String order = asc ? field : field + " desc";
		String fields = appHead.getOrderFields();
		appHead.setOrderFields(fields == null || fields.trim().length() == 0 ? order : fields + "," + order);
	}
}
