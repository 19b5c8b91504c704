/*
 * Builds the top page of an offline document, a frameset with a 172-pixel menu frame that loads
 * menu.html beside a content frame that loads content.html. The four constructor values are
 * written only into a marker element in the noframes body.
 */
package com.velvora.biz.formatdoc.offlinegenerator;

public class MainHtmlGenerator extends HtmlGenerator {

	private int offlineVersion;
	private String docId;
	private String objectType;
	private String objectNo;
	
	public MainHtmlGenerator(int offlineVersion,String docId,String objectType,String objectNo){
		this.offlineVersion = offlineVersion;
		this.docId = docId;
		this.objectType = objectType;
		this.objectNo = objectNo;
	}
	public StringBuffer getHtml() throws Exception{
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<frameset framespacing=\"0\" border=\"0\" frameborder=\"no\" cols=\"172,*\">\r\n");
		sbBody.append("<frame name=\"menu\" scrolling=\"no\" src=\"menu.html\">\r\n");
		sbBody.append("<frame name=\"content\" src=\"content.html\">\r\n");
		sbBody.append("<noframes>\r\n");
		sbBody.append("<body>\r\n");
		// The marker div holds the version, document id, object type and object number as
		// attributes, inserted without escaping.
		sbBody.append("<div id=\"als7offlinedoc\" Version=\"" + offlineVersion + "\" DocID=\"" + docId + "\" ObjectType=\"" + objectType + "\" ObjectNo=\"" + objectNo + "\"></div>\r\n");
		sbBody.append("</body>\r\n");
		sbBody.append("</noframes>\r\n");
		sbBody.append("</frameset>\r\n");
		// The markup begins at the frameset tag, with no opening html tag, and ends with a closing
		// html tag.
		sbBody.append("</html>");
		sbBody.append("");
		return sbBody;
	}
}
