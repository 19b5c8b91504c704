/*
 * Works like CustHtmlTag, but always stores the buffered body under the fixed page attribute
 * searchHtml.
 */
package com.velvora.awe.web.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * CustSearchTag: 在JSP页面中用来制定body部分为新的搜索条件
 */
public class CustSearchTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	@Override
	public int doStartTag() throws JspTagException {
		return EVAL_BODY_BUFFERED;
	}
	
	@Override
	public int doEndTag() throws JspTagException {
		// Nothing is stored when no body was buffered, so any earlier searchHtml value is left in
		// place.
		if(bodyContent!=null&&bodyContent.getString()!=null){
			pageContext.setAttribute("searchHtml", bodyContent.getString());
		}
		return SKIP_BODY;
	}
}
