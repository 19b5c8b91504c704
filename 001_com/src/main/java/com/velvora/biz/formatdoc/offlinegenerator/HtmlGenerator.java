/*
 * Base type for the offline export page builders; each subclass returns its page markup from
 * getHtml.
 */
package com.velvora.biz.formatdoc.offlinegenerator;

public abstract class HtmlGenerator {
	public abstract StringBuffer getHtml() throws Exception;
}
