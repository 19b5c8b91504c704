/*
 * Base for paged exporters, holding state the caller sets before each page: the row offset,
 * whether this page is the last, and optional string settings; getZipName derives an archive entry
 * name from a temp path.
 */
package com.velvora.awe.dw.export.datagenerators2;

import java.util.Hashtable;

public abstract class AbExport2 implements IExport2{
	
	protected Hashtable extendAttributes;
	protected boolean lastPage = false; // 是否最后一页
	protected int startRow = 0; // 当前页开始行（从0开始）
	
	public int getStartRow()
	{
		return startRow;
	}
	
	public void setStartRow(int startRow)
	{
		this.startRow = startRow;
	}
	
	public boolean isLastPage()
	{
		return lastPage;
	}

	public void setLastPage(boolean lastPage)
	{
		this.lastPage = lastPage;
	}
	
	public void setExtendAttributes(Hashtable extendAttributes) {
		this.extendAttributes = extendAttributes;
	}

	public void setExtendAttribute(String key,String value){
		if(extendAttributes == null){
			extendAttributes = new Hashtable();
		}
		extendAttributes.put(key, value);
	}
	/**
	 * xxxx.xxx1.xxx2
	 * @param filepath
	 * @return
	 */
	protected String getZipName(String filepath){
		// The path needs at least two dots: "out.csv.zip" drops ".zip", keeps ".csv" and returns
		// "data.csv".
		int iDot = filepath.lastIndexOf(".");
		filepath = filepath.substring(0, iDot);
		iDot = filepath.lastIndexOf(".");
		String sExt = filepath.substring(iDot);
		return "data"+sExt;
	}
}
