/*
 * Contract for generators that turn business process data, passed to run, into an HTML string read
 * back through getHtmlResult.
 */
package com.velvora.awe.dw.ui.htmlfactory;

import com.velvora.awe.dw.handler.BusinessProcessData;

public interface HtmlGenerator{
	/**
	 * 运行HtmlFactory
	 */
	public void run(BusinessProcessData businessprocess) throws Exception;
	/**
	 * 显示结果
	 */
	public String getHtmlResult() throws Exception;
	/**
	 * 设置站点的Web根路径
	 */		
    public void setWebRootPath(String webRootPath);    
}
