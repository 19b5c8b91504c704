/*
 * Describes one wizard step: at its end tag it wraps its id, name and sort values in a WizardItem
 * and appends it to the nearest enclosing WizardTag, which checkParentTag finds.
 */
package com.velvora.awe.web.tags;

import com.velvora.awe.ui.model.WizardItem;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

public class WizardItemTag extends AmTagSupport{

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String sort;
	
	private WizardTag parenttag;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	protected void checkParentTag() throws JspTagException {
		Tag tempTag = this.getParent();
		// Walks up the tag ancestors until a WizardTag turns up and stops after 100 steps, so a
		// parent chain that never ends cannot loop forever.
		int i = 0; //避免死循环
		while (tempTag != null && (!(tempTag instanceof WizardTag))) {
			tempTag = tempTag.getParent();
			i++;
			if(i > 100) break; 
		}
		
		parenttag = (WizardTag)tempTag;
	}

	@Override
	protected int myDoStartTag() throws JspTagException {
		return EVAL_BODY_INCLUDE;	
	}

	@Override
	public int myDoEndTag() throws JspTagException {
		parenttag.appendItem(new WizardItem(id, name, sort));
		return 0;
	}

	@Override
	protected void releaseAttrs() {
		id = "";
		name = "";
		sort = "";
	}
}
