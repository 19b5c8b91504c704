/*
 * Orders ASColumn objects by their "sortno" attribute; both arguments must be ASColumn instances,
 * or the casts throw ClassCastException.
 */
package com.velvora.awe.dw.export.servlet;

import com.velvora.awe.dw.ASColumn;

import java.io.Serializable;
import java.util.Comparator;

/**
 * ASColumn比较器
 */

public class ASColumnSortor implements Comparator, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 比较两个列对象,以sortno为比较依据
	 * 
	 * @param oLeft
	 *            左边的列对象
	 * @param oRight
	 *            右边的列对象
	 * @return 0表示相等，正数表示oLeft比较大，负数表示oRight比较大
	 */
	public int compare(Object oLeft, Object oRight)
	{
		ASColumn oLeftColumn = (ASColumn) oLeft;
		ASColumn oRightColumn = (ASColumn) oRight;

		String oLeftData = oLeftColumn.getAttribute("sortno");
		String oRightData = oRightColumn.getAttribute("sortno");
		
		// This is a string comparison, not a numeric one, so "10" sorts before "9" and "2" sorts
		// after "10".
		return oLeftData.compareTo(oRightData);
	}
}
