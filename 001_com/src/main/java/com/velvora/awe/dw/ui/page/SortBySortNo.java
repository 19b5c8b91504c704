/*
 * Orders MData items by their integer "sortno" field, ascending. A missing or unparsable value
 * counts as 1000, so items with a value of 999 or less sort before unnumbered ones.
 */
package com.velvora.awe.dw.ui.page;

import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 根据sortno字段排序，无法解析时按1000处理
 * 
 */
public class SortBySortNo implements Comparator, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Object o1, Object o2) {
		MData data0 = (MData) o1;
		MData data1 = (MData) o2;
		// For example, sortno "5" against "abc" gives 5 - 1000 = -995, so the numbered item comes
		// first.
		int value0 = 1000;
		try {
			value0 = Integer.parseInt(data0.getField(MDataBuilder
					.getColumnsIndex2("sortno")).getValue());
		} catch (Exception e) {
		}
		int value1 = 1000;
		try {
			value1 = Integer.parseInt(data1.getField(MDataBuilder
					.getColumnsIndex2("sortno")).getValue());
		} catch (Exception e) {
		}
		return value0 - value1;
	}

}
