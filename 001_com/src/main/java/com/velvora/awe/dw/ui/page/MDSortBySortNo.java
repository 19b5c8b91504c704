/*
 * Orders MData rows by their sortno field and compares the values as integers, using COLINDEX
 * instead when sortno is empty.
 */
package com.velvora.awe.dw.ui.page;

import com.velvora.are.lang.StringX;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 按顺序排序比较器
 */
public class MDSortBySortNo implements Comparator<Object>,Serializable {
	private static final long serialVersionUID = 1L;
	public int compare(Object arg0, Object arg1) {
		MData data0 = (MData)arg0;
		MData data1 = (MData)arg1;
		String sortNo0 = data0.getField(MDataBuilder.getColumnsIndex2("sortno")).getValue();
		// An empty sortno gives way to COLINDEX, so a row with sortno empty and COLINDEX 3
		// compares as 3.
		if(StringX.isEmpty(sortNo0))
		{
			sortNo0 = data0.getField(MDataBuilder.getColumnsIndex2("COLINDEX")).getValue();
		}
		String sortNo1 = data1.getField(MDataBuilder.getColumnsIndex2("sortno")).getValue();
		if(StringX.isEmpty(sortNo1))
		{
			sortNo1 = data1.getField(MDataBuilder.getColumnsIndex2("COLINDEX")).getValue();
		}
		// Both values must parse as integers or Integer.valueOf throws NumberFormatException; for
		// example, 2 and 5 give -3, placing the first row earlier.
		return Integer.valueOf(sortNo0) - Integer.valueOf(sortNo1);
	}
}
