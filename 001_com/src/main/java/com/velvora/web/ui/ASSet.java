/*
 * Holds strings in the order they were added, letting each distinct string in only once.
 */
package com.velvora.web.ui;

import java.util.Vector;

/**
 * 元素集合，集合中的元素不允许重复。<br>
 */
public class ASSet {

	private Vector<String> vSet = new Vector<String>();

	/**
	 * Compares against every stored string with equals, so each add takes linear time; returns
	 * false and adds nothing on a match.
	 */
	public boolean addElement(String sElement) {

		int iCount = vSet.size();

		for (int i = 0; i < iCount; i++) {
			String sTemp = vSet.get(i);
			if (sTemp.equals(sElement)) {
				return false;
			}
		}

		vSet.addElement(sElement);
		return true;
	}

	public String getElement(int iIndex) {
		return vSet.get(iIndex);
	}

	public int getSize() {
		return vSet.size();
	}

}
