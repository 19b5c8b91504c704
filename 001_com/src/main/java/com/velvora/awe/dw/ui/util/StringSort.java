/*
 * Compares objects by their toString values in ascending order; null counts as an empty string, so
 * nulls sort before any non-empty value.
 */
package com.velvora.awe.dw.ui.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 字符串排序
 */
public class StringSort implements Comparator ,  Serializable {
	public int compare(Object arg0, Object arg1) {
		String sort0 = "";
		String sort1 = "";
		if(arg0==null){
			sort0 = "";
		}else{
			sort0 = arg0.toString();
		}
		if(arg1==null){
			sort1 = "";
		}else{
			sort1 = arg1.toString();
		}
		return sort0.compareTo(sort1) ;
	}
}
