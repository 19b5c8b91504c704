/*
 * Nested tag that passes one key/value pair to the nearest enclosing ParamTagContainer when it
 * ends.
 */
package com.velvora.awe.web.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Param Tag.
 */
public class ParamTag extends AmTagSupport {

	private static final long serialVersionUID = 1L;
	private String ky = null;
	private Object value = null;
	private ParamTagContainer parenttag;
	
	public String getKey() {
		return ky == null ? "" : ky;
	}

	public void setKey(String key) {
		ky = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	protected void checkParentTag() throws JspTagException {
		Tag parent = getParent();
		int i = 0;
		// Walks up through ancestors, stopping after 101 steps, to find the nearest container. A
		// tag that reaches the top without finding one gets a null parenttag.
		while (parent != null && !(parent instanceof ParamTagContainer)) {
			parent = parent.getParent();
			i++;
			if (i > 100) {
				break;
			}
		}
		parenttag = (ParamTagContainer) parent;
	}

	protected int myDoStartTag() throws JspTagException {
		return EVAL_BODY_INCLUDE;
	}

	public int myDoEndTag() throws JspTagException {
		// Passes the raw ky, so an unset key arrives as null, unlike getKey, which returns an
		// empty string.
		parenttag.setParam(ky, value);
		return SKIP_BODY;
	}
	
    protected void releaseAttrs()
    {
    	ky = null;
    	value = null;
    }
}
