/*
 * Captures its rendered body as a string and stores it in page scope under the name given by
 * appendName, writing nothing to the output.
 */
package com.velvora.awe.web.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * CustHtmlTag: 在JSP页面中用来制定body部分为新的变量
 */
public class CustHtmlTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	// 绑定关系pagecontext中的名字
	private String appendName;

	public String getAppendName() {
		return appendName;
	}

	public void setAppendName(String appendName) {
		this.appendName = appendName;
	}

	@Override
	public int doStartTag() throws JspTagException {
		// EVAL_BODY_BUFFERED makes the container collect the body into bodyContent instead of
		// writing it out.
		return EVAL_BODY_BUFFERED;
	}
	
	@Override
	public int doEndTag() throws JspTagException {
		// An empty body can leave bodyContent null, in which case no attribute is set.
		if(bodyContent!=null){
			pageContext.setAttribute(appendName, bodyContent.getString());
		}
		return SKIP_BODY;
	}
}
