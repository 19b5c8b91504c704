package com.velvora.awe.dw.ui.style.data;

/**
 * Plain holder for one page style's HTML fragments; every field is public and mutable.
 */
public class PageStyleData {
	public String modeid;
	public String modeName;
	public String modeDesc;
	public String head;
	public String foot;
	public String draghead;
	public String dragfoot;
	public String grouphead;
	public String groupFoot;
	public String groupBody1;
	public String groupBody2;
	public String colcount;
	/** Class that builds the body of each group, when the style names one. */
	public String groupBodyParser;
}
