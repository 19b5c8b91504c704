/*
 * Collects wizard steps. The start tag creates a fresh Wizard keyed by the id attribute, and
 * nested WizardItemTag end tags add their items through appendItem. The end tag then renders the
 * HTML into the supplied root map.
 */
package com.velvora.awe.web.tags;

import com.velvora.awe.ui.model.WizardItem;
import com.velvora.awe.ui.widget.Wizard;

import java.util.Map;

import javax.servlet.jsp.JspTagException;

public class WizardTag extends AmTagSupport{
	private static final long serialVersionUID = 1L;
	private String id = "";
	private Map root;
	
	protected Wizard wizard;

	public Map getRoot() {
		return root;
	}

	public void setRoot(Map root) {
		this.root = root;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	protected void checkParentTag() throws JspTagException {
		
	}

	@Override
	protected int myDoStartTag() throws JspTagException {
		wizard  = new Wizard();
		wizard.setDefId(getId());
		return EVAL_BODY_INCLUDE;
	}
	
	protected void appendItem(WizardItem item){
		wizard.items.add(item);
	}

	@Override
	public int myDoEndTag() throws JspTagException {
		// Without a root map the rendered HTML has nowhere to go, so rendering is skipped;
		// otherwise the HTML is stored under the key wizardHtml.
		if(root == null)
			return 0;
		
		root.put("wizardHtml", wizard.getHtmlText());
		
		return 0;
	}

	@Override
	protected void releaseAttrs() {
		id = "";
		root = null;
		wizard = null;
	}

}
