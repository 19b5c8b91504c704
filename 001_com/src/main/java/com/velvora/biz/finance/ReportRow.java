/*
 * Public data holder for one report row: text identifiers plus three fixed four-slot arrays for
 * column values, display text and definitions.
 */
package com.velvora.biz.finance;


public class ReportRow 
{	
	public String RowNo;
	public String DisplayOrder;
	public String RowName;
	public String RowSubject;
	public String RowAttribute;
	public String RowDimType;
	public String[] ColValue = new String[4];
	public String[] ColDisplay = new String[4];
	public String[] ColDef = new String[4];
	public String StandardValue;
}
