package com.velvora.awe.dw.ui.htmlfactory;

/** A list filter condition for generators that query by themselves: column, operator and values. */
public class QueryParamObject {
	public String colName;
	public String option; // filter operator code, see ASDataObjectFilter.dofilterItems
	public String value0;
	public String value1;
}
