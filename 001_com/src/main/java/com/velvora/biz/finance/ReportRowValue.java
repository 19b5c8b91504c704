/*
 * Package-private row holding a display number, name and attribute plus double values for two
 * items, their bases and a standard.
 */
package com.velvora.biz.finance;

class ReportRowValue {
	public int DisplayNo;
	public String DisplayName;
	public String FinanceItemNo;
	public String ItemAttribute;
	public double Item1Value;
	public double Item1BaseValue;
	public double Item2Value;
	public double Item2BaseValue;
	public double StandardValue;
}
