/*
 * Container for tab or strip rows appended by nested TabItemTag elements. At start the row list is
 * emptied. At end the rows are JSON-encoded, and a map holding TabStripType and TabStrip is stored
 * as a page attribute under bindName.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.awe.control.model.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspTagException;

/**
 * tab Tag.
 * 
 */
public class TabTag extends AmTagSupport {

	private static final long serialVersionUID = 1L;
    //////////////////////////////////////////////////////////////////////////////
	private List<String[]> tabItems;
	
	private Page curPage;
	
	/**
	 * StripTag overrides this to strip; any other value is reported as tab.
	 */
	protected String type = "tab";
	private String bindName = "tab";

	public String getBindName() {
		return bindName;
	}

	public void setBindName(String bindName) {
		this.bindName = bindName;
	}

	public Page getCurPage() {
		return curPage;
	}

	public void setCurPage(Page curPage) {
		this.curPage = curPage;
	}

	protected void appendTab(String[] tabItem) {
		if(tabItems == null) {
			// Lazy creation keeps appendTab usable even if it is called before myDoStartTag.
			tabItems = new ArrayList<String[]>();
		}
		tabItems.add(tabItem);
	}
	
	protected void checkParentTag() throws JspTagException
    {
    }

	protected int myDoStartTag() throws JspTagException
    {
		tabItems = new ArrayList<String[]>();
		return EVAL_BODY_INCLUDE;
    }

	public int myDoEndTag() throws JspTagException
    {
		String[][] _sTabStrip = tabItems.toArray(new String[tabItems.size()][]);
		Map<String, Object> tab = new HashMap<String,Object>();
		// The map is stored before it is filled. The page attribute holds the same instance, so
		// the later puts are visible through it.
		pageContext.setAttribute(getBindName(),tab);
		tab.put("TabStripType", "strip".equals(type) ? "strip" : "tab");
		tab.put("TabStrip", JsonEncoder.encode(_sTabStrip));
		return SKIP_BODY;
    }


    protected void releaseAttrs()
    {
    	type = "tab";
    	bindName="tab";
    	curPage = null;
    }
}
