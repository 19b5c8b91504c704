/*
 * Holds one record row: its number, description, audit string, and vectors of changed and all
 * columns.
 */
package com.velvora.awe.dw;

import java.util.Vector;

//定义记录的信息
public class ASRow
{		
	public String RowNo;   //记录行号
	public String RowDescribe;
	public Vector ChangedColumns = new Vector();
	public Vector AllColumns = new Vector();
	public String RowAuditStr;

	public ASRow(String sRowNo)
	{
		RowNo = sRowNo;
	}	
}
