/*
 * Sorts by toString in descending order, because the second argument is compared against the
 * first.
 */
package com.velvora.awe.dw.ui.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 按照key值大小逆序排序
 */
public class SortByKey implements Comparator ,  Serializable {
	private static final long serialVersionUID = 1L;

	public int compare(Object arg0, Object arg1) {
		return (arg1.toString()).compareTo(arg0.toString()) ;
	}
}
