/*
 * Extends the HTML generator contract for paged lists, adding an editable switch, row and page
 * counts, and server-side count settings.
 */
package com.velvora.awe.dw.ui.htmlfactory;

import com.velvora.awe.dw.handler.BusinessProcessData;

/**
 *  列表HTML生成接口
 */
public interface ListHtmlGenerator extends HtmlGenerator {
	
	
	public void setEditable(boolean editable);
	
	
	public void setServerCounts(boolean flags[],String sortStr[],String filter[]);
	
	/**
	 * 获取结果集的页面个数
	 * @return
	 */
	public int getPageCount();
	
	public int getRowCount();
	public void setRowCount(int rowCount);
	public int getPageSize();	

	
	/**
	 * Page-count calculation takes the same business process data that run receives and is
	 * declared to throw any exception.
	 */
	public void calPageCount(BusinessProcessData businessprocess) throws Exception;
	
	public void setRefreshRowIndex(int  index);

}
