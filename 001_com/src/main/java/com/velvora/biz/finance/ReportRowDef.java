/*
 * Package-private holder of a finance item number with definitions for two items and their bases.
 */
package com.velvora.biz.finance;

class ReportRowDef {
	public String FinanceItemNo;
	public String Item1Def;
	public String Item1BaseDef;
	public String Item2Def;
	public String Item2BaseDef;
}
