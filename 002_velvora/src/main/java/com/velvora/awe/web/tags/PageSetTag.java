/*
 * Tag that, at its end, stores the name/value pair as an attribute of a Page object supplied
 * through setCurPage.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;
import com.velvora.awe.control.model.Page;

import javax.servlet.jsp.JspTagException;

/**
 * Page Set Tag.
 */
public class PageSetTag extends AmTagSupport {

	private static final long serialVersionUID = 1L;
	protected Page curPage = null;
	
	protected String name = "";
	protected String value = "";
	
	public Page getCurPage() {
		return curPage;
	}

	public void setCurPage(Page curPage) {
		this.curPage = curPage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	protected void checkParentTag() throws JspTagException {
	}

	protected int myDoStartTag() throws JspTagException {
		return EVAL_BODY_INCLUDE;
	}

	public int myDoEndTag() throws JspTagException {
		try {
			// curPage must be set beforehand. Any exception here, including one from a null page,
			// is logged and rethrown as JspTagException, so the page fails. Name and value default
			// to empty strings.
			curPage.setAttribute(name, value);
			return SKIP_BODY;
		} catch (Exception e) {
			ARE.getLog(this.getClass()).error(e);
			throw new JspTagException("pageset标签运行错误:" + e.toString(), e);

		}
	}
	
    protected void releaseAttrs()
    {
    	curPage=null;
    	name="";
    	value = "";
    }
}
