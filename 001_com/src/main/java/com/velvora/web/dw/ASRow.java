/*
 * Holds one row's number, description, audit string and Vectors of its changed and all columns.
 */
package com.velvora.web.dw;

import java.util.Vector;

public class ASRow implements Cloneable
{
	public String RowNo;
	public String RowDescribe;
	public Vector ChangedColumns = new Vector();
	public Vector AllColumns = new Vector();
	public String RowAuditStr;

	public ASRow(String sRowNo)
	{
		RowNo = sRowNo;
	}

}
