/*
 * Same as ButtonItemTag, but print is forced on at tag start, so the button HTML is always written
 * straight into the page.
 */
package com.velvora.awe.web.tags;

import javax.servlet.jsp.JspTagException;

/**
 * ButtonPrintTag: 按钮的直接打印
 */
public class ButtonPrintTag extends ButtonItemTag {
	private static final long serialVersionUID = 1L;
	@Override
	protected int myDoStartTag() throws JspTagException {
		super.setPrint(true);
		return super.myDoStartTag();
	}
}
