/*
 * Produces an empty page: the constructor ignores all of its arguments, and getHtml returns a new,
 * empty buffer on every call.
 */
package com.velvora.biz.formatdoc.offlinegenerator;

import com.velvora.biz.formatdoc.model.FormatDocConfig;

public class RightHtmlGenerator extends HtmlGenerator {
	public RightHtmlGenerator(int offlineVersion,String docId,String objectType,String objectNo,FormatDocConfig config){
		;
	}
	public StringBuffer getHtml() throws Exception{
		StringBuffer sbBody = new StringBuffer();
		return sbBody;
	}
}
