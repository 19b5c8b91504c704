/*
 * Orders ASColumn objects by comparing their "sortno" attribute values with that value's
 * compareTo, so both arguments must be ASColumn instances carrying that attribute.
 */
package com.velvora.awe.export.ow.manager;

import com.velvora.awe.dw.ASColumn;

import java.io.Serializable;
import java.util.Comparator;

public class ASColumnSortor implements Comparator<Object>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Object arg0, Object arg1) {
		ASColumn column1 = (ASColumn) arg0;
		ASColumn column2 = (ASColumn) arg1;
		return column1.getAttribute("sortno").compareTo(column2.getAttribute("sortno"));
	}
	
}
