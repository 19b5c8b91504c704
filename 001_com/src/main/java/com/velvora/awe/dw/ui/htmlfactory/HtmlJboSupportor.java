/*
 * Extra contract for HTML generators that support searching, exposing serialized JBOs and the
 * searched data rows.
 */
package com.velvora.awe.dw.ui.htmlfactory;

import java.util.List;

/**
 * HTML生成器如果需要检索功能，就需要实现本接口；
 *
 */
public interface HtmlJboSupportor{
	
	public String[] getSerializedJBOs();
	
	public List getSearchedDataList();
}
