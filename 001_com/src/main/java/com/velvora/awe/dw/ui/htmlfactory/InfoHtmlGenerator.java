/*
 * Adds an input status setting and a result variant that takes a display style to the HTML
 * generator contract.
 */
package com.velvora.awe.dw.ui.htmlfactory;

/**
 * InfoHTML生成接口
 */
public interface InfoHtmlGenerator extends HtmlGenerator{
	public void setInputStatus(int inputStatus);
	/**
	 * style是ASDataObject调用时，是否使用自定义的显示样式；
	 */
	public String getHtmlResult(String style) throws Exception;
}
