/*
 * TabTag variant that sets type to strip before the shared start logic, so the bound map reports
 * TabStripType strip.
 */
package com.velvora.awe.web.tags;

import javax.servlet.jsp.JspTagException;

/**
 * 分隔条Strip Tag.
 * 
 */
public class StripTag extends TabTag {

	private static final long serialVersionUID = 1L;

	protected int myDoStartTag() throws JspTagException
    {
		type = "strip";
		return super.myDoStartTag();
    }
}
