/*
 * Builds an OHTMLTreeView for the current page when the tag starts and puts it in the page context
 * under bindName, so the JSP body can read it. The container-set attributes (page, name, target
 * window, code number and multi-select) feed the view's constructor and init call. A view is built
 * only when the tag holds none, so one passed in through setTreeViewTemp is bound as it is.
 * releaseAttrs restores every field to its declared default.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.res.LanguageManager;
import com.velvora.web.ui.OHTMLTreeView;

import javax.servlet.jsp.JspTagException;

public class TreeViewTag extends AmTagSupport{
	
	private static final long serialVersionUID = 1L;
	private Page curPage;
	private String name = "";
	private String targetWindow = "";
	private String codeNo = "";
	private boolean multiSelect = false;
	private String bindName = "treeView";
	private OHTMLTreeView treeViewTemp;
	
	//放在 page attribute 中属性名，Jsp页面从该属性名中获取
	public String getBindName() {
		return bindName;
	}
	
	public void setBindName(String bindName) {
		this.bindName = bindName;
	}
	
	//是否多选
	public boolean isMultiSelect() {
		return multiSelect;
	}
	
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	
	//codeno
	public String getCodeNo() {
		return codeNo;
	}

	public void setCodeNo(String codeNo) {
		this.codeNo = codeNo;
	}

	//curPage
	public Page getCurPage() {
		return curPage;
	}

	public void setCurPage(Page curPage) {
		this.curPage = curPage;
	}
	
	//name
	public String getName() {
		// Passes the stored name through LanguageManager.getPageLanguage with no arguments, so
		// callers and the constructor in myDoStartTag get the page-language text rather than the
		// raw key.
		return LanguageManager.getPageLanguage(name, new Object[0]);
	}

	public void setName(String name) {
		this.name = name;
	}

	//targetWindow
	public String getTargetWindow() {
		return targetWindow;
	}

	public void setTargetWindow(String targetWindow) {
		this.targetWindow = targetWindow;
	}


	@Override
	protected void checkParentTag() throws JspTagException {
		
	}

	@Override
	protected int myDoStartTag() throws JspTagException {
		
		try {
			if (treeViewTemp == null) {
				treeViewTemp = new OHTMLTreeView(curPage,getName(),targetWindow);
				treeViewTemp.MultiSelect = multiSelect;

				// A null, empty or all-space code number skips init, and the uninitialised view is
				// still bound to the page.
				if (codeNo != null  && codeNo.trim().length() > 0) {//需要渲染
					treeViewTemp.init(codeNo);
				}
			}
			pageContext.setAttribute(bindName, treeViewTemp);//pageContext相当于一个Map,key为bindName,如果Jsp页面想获取该treeViewTemp可根据bindName从pageContext中获取
				
		}catch (Exception e) {
			ARE.getLog(this.getClass()).error(e);
			// Any failure while building or binding is logged and then rethrown as a
			// JspTagException that keeps the cause, so the page fails instead of rendering without
			// the tree.
			throw new JspTagException("treeview生成失败："+e.toString(),e);
		}
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int myDoEndTag() throws JspTagException {
		return 0;
	}


	@Override
	protected void releaseAttrs() {
		this.curPage = null;
		this.treeViewTemp = null;
		this.name = "";
		this.targetWindow = "";
		this.codeNo = "";
		this.bindName = "treeView";
		this.multiSelect = false;
	}

	public OHTMLTreeView getTreeViewTemp() {
		return treeViewTemp;
	}

	public void setTreeViewTemp(OHTMLTreeView treeViewTemp) {
		this.treeViewTemp = treeViewTemp;
	}

	
}
