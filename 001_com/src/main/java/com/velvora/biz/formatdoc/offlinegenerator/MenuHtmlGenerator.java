/*
 * Builds the menu page of an offline document. Each directory row becomes one list link to
 * content_<SERIALNO>.html, targeted at the content frame and labelled with its DIRNAME. The config
 * argument is accepted but not kept.
 */
package com.velvora.biz.formatdoc.offlinegenerator;

import com.velvora.are.jbo.BizObject;
import com.velvora.biz.formatdoc.model.FormatDocConfig;

public class MenuHtmlGenerator extends HtmlGenerator {

	private java.util.List lboData;
	
	public MenuHtmlGenerator(java.util.List lboData,FormatDocConfig config){
		this.lboData = lboData;
	}
	public StringBuffer getHtml() throws Exception{

		
		StringBuffer sbBody = new StringBuffer();		
		sbBody.append("<ul>\r\n");
		for(int i = 0; i < this.lboData.size();i++){
			BizObject boData = (BizObject)this.lboData.get(i);
			sbBody.append("<li>\r\n");
			sbBody.append("<a href=\"content_"+boData.getAttribute("SERIALNO").getString()+".html\" target=\"content\">"+boData.getAttribute("DIRNAME").getString()+"</a>\r\n");
			sbBody.append("</li>\r\n");
		}
		sbBody.append("</ul>\r\n");
		
		// When there is at least one row, a script loads the first row's page into the content
		// frame so the document opens on its first directory; an empty list yields only an empty
		// ul.
		if(this.lboData.size() > 0 ){
			BizObject boData = (BizObject)this.lboData.get(0);
			sbBody.append("<script>parent.frames['content'].location='content_"+boData.getAttribute("SERIALNO").getString()+".html';</script>");
		}

		return sbBody;	
	}
}
