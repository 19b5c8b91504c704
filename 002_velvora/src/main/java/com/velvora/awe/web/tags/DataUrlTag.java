/*
 * Describes the data source of a grid. At tag start it wraps url, returnVarName and params in a
 * ListDataUrl. When the direct parent is a GridTag, it copies the resulting url, return variable
 * name and params into that grid. Outside a grid the ListDataUrl is built and has no further
 * effect.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.lang.json.Json;
import com.velvora.awe.dw.ListDataUrl;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * DataUrlTag: DataUrl标签
 */
public class DataUrlTag extends AmTagSupport {
	private static final long serialVersionUID = 1L;
	private String url;
	private Json params ;
	private String returnVarName;
	
	protected GridTag parenttag;
	
	public String getUrl() {
		return url;
	}

	public Json getParams() {
		return params;
	}

	public void setParams(Json params) {
		this.params = params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReturnVarName() {
		return returnVarName;
	}

	public void setReturnVarName(String returnVarName) {
		this.returnVarName = returnVarName;
	}

	@Override
	protected void checkParentTag() throws JspTagException {
		Tag parent ;
		// Only the direct parent is checked, so a GridTag further up the nesting is not found.
		if ((parent = getParent()) instanceof GridTag) {
			this.parenttag = (GridTag) parent;				
		} 
	}

	@Override
	protected int myDoStartTag() throws JspTagException {
		ListDataUrl ldu = new ListDataUrl(url,returnVarName) ;
		ldu.setParams(params);
		// The grid builds its data url from these when its ow tag sets the window up.
		if(parenttag != null){
			parenttag.setDataUrl(ldu.getUrl());
			parenttag.setReturnVarName(ldu.getReturnVarName());
			// Params are copied only when given, so the grid's existing list params are not
			// overwritten with null.
			if(params != null) parenttag.setListParams(ldu.getParams());
		}
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int myDoEndTag() throws JspTagException {		
		return SKIP_BODY;
	}

	@Override
	protected void releaseAttrs() {
		// Resetting the attributes makes the next use of a pooled instance start without values
		// from this one.
		url = null;
		params = null;
		returnVarName = null;
	}

}
