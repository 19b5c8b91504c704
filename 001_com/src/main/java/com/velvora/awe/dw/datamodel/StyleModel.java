/*
 * Holds one style scheme's settings and HTML fragments as strings. Every getter except
 * getGroupBodyParser turns an unset or null value into an empty string, so results can be
 * concatenated or compared without null checks. The setters store whatever they receive, including
 * null.
 */
package com.velvora.awe.dw.datamodel;

/**
 * OW_STYLE-样式方案表
 */
public class StyleModel {
	
	private String styleId;
	/**
	 * Kept as a string, so an unset count reads as an empty string rather than 0 as with
	 * GroupModel's int field.
	 */
	private String colCount;
	private String styleName;
	private String styleDesc;
	private String groupHead;
	private String groupFoot;
	private String isExpand;
	private String groupBody1;
	private String groupBody2;
	private String htmlHead;
	private String htmlFoot;
	private String groupBodyParser;
	
	/**
	 * The one getter without the empty-string rule; it returns null when nothing was set.
	 */
	public String getGroupBodyParser() {
		return groupBodyParser;
	}
	public void setGroupBodyParser(String groupBodyParser) {
		this.groupBodyParser = groupBodyParser;
	}
	public String getStyleId() {
		return styleId == null ? "" : styleId;
	}
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
	public String getColCount() {
		return colCount == null ? "" : colCount;
	}
	public void setColCount(String colCount) {
		this.colCount = colCount;
	}
	public String getStyleName() {
		return styleName == null ? "" : styleName;
	}
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
	public String getStyleDesc() {
		return styleDesc == null ? "" : styleDesc;
	}
	public void setStyleDesc(String styleDesc) {
		this.styleDesc = styleDesc;
	}
	public String getGroupHead() {
		return groupHead == null ? "" : groupHead;
	}
	public void setGroupHead(String groupHead) {
		this.groupHead = groupHead;
	}
	public String getGroupFoot() {
		return groupFoot == null ? "" : groupFoot;
	}
	public void setGroupFoot(String groupFoot) {
		this.groupFoot = groupFoot;
	}
	public String getIsExpand() {
		return isExpand == null ? "" : isExpand;
	}
	public void setIsExpand(String isExpand) {
		this.isExpand = isExpand;
	}
	public String getGroupBody1() {
		return groupBody1 == null ? "" : groupBody1;
	}
	public void setGroupBody1(String groupBody1) {
		this.groupBody1 = groupBody1;
	}
	public String getGroupBody2() {
		return groupBody2 == null ? "" : groupBody2;
	}
	public void setGroupBody2(String groupBody2) {
		this.groupBody2 = groupBody2;
	}
	public String getHtmlHead() {
		return htmlHead == null ? "" : htmlHead;
	}
	public void setHtmlHead(String htmlHead) {
		this.htmlHead = htmlHead;
	}
	public String getHtmlFoot() {
		return htmlFoot == null ? "" : htmlFoot;
	}
	public void setHtmlFoot(String htmlFoot) {
		this.htmlFoot = htmlFoot;
	}
	
}
