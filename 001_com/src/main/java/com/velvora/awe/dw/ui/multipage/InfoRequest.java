/*
 * Holds a page's changed column values and all its values in two maps that start empty and that
 * callers fill in place.
 */
package com.velvora.awe.dw.ui.multipage;

import java.util.HashMap;

public class InfoRequest extends MultiPageRequest{

	//修改过的列值
	private HashMap<String, Object> updatedFields = new HashMap<String, Object>();
	//页面所有值
	private HashMap<String, Object> allFieldValues =new HashMap<String, Object> ();

	public HashMap<String, Object> getAllFieldValues() {
		return allFieldValues;
	}

	public HashMap<String, Object> getUpdatedFields() {
		return updatedFields;
	}
	
}
