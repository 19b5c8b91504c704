/*
 * Collects the buttons of its nested ButtonTags and exposes them as a map. myDoStartTag starts an
 * empty list, and each child ButtonTag adds a row through appendButton as it ends. myDoEndTag then
 * turns the rows into display flags and HTML and stores them in pageContext under bindName. The
 * page whose user and settings drive the rendering comes from curPage or, if that is unset, from a
 * directly enclosing GridTag.
 */
package com.velvora.awe.web.tags;

import com.velvora.awe.Configure;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.ui.model.ItemHelp;
import com.velvora.awe.ui.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * ButtonsTag: 按钮容器，可支持权限
 */
public class ButtonsTag extends AmTagSupport {
	private static final long serialVersionUID = 1L;
	private String position="north" ;//显示位置
	private List<String[]> buttonItems;
	protected String bindName="buttons";//返回的属性的名字
	private Page curPage;

	public List<String[]> getButtonItems() {
		return buttonItems;
	}

	public void setButtonItems(List<String[]> buttonItems) {
		this.buttonItems = buttonItems;
	}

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

	protected GridTag parenttag;

	protected void appendButton(String[] buttonItem){
		// The list is created on demand so an append still works when it has not been created yet.
		if (buttonItems==null)buttonItems=new ArrayList<String[]>();
		buttonItems.add(buttonItem);
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	@Override
	protected void checkParentTag() throws JspTagException {
		// Either curPage or a direct GridTag parent is required; only the immediate parent is
		// checked, not further ancestors.
		if (curPage==null&&!(getParent() instanceof GridTag))throw new JspTagException("请设置curPage参数或者将标签放置于grid下");
		Tag parent;
		if ((parent = getParent()) instanceof GridTag) {
			this.parenttag = (GridTag) parent;	
			if (curPage==null){
				curPage=parenttag.getCurPage();
			}
		} 
	}

	@Override
	protected int myDoStartTag() throws JspTagException {
		// A fresh list on every start keeps buttons from an earlier use of a reused instance out
		// of this one.
		buttonItems=new ArrayList<String[]>();
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int myDoEndTag() throws JspTagException {
		String[][] sButtons=buttonItems.toArray(new String[buttonItems.size()][]);
		Map buttonsMap = new HashMap();
		// showButton1 and showButton2 hold ItemHelp's answers for the north and south areas given
		// position, and html holds the rendered buttons.
		buttonsMap.put("showButton1", ItemHelp.isNorthShowButton(true, sButtons, position));
		buttonsMap.put("showButton2", ItemHelp.isSouthShowButton(true, sButtons, position));
		buttonsMap.put("buttonPosition",position);
		buttonsMap.put("html", Button.getHtmlText(sButtons, curPage.getUser(), curPage,
				Configure.getInstance(pageContext.getServletContext())));
		pageContext.setAttribute(bindName,buttonsMap);
		return SKIP_BODY;
	}

	@Override
	protected void releaseAttrs() {
		position="north";
		bindName="buttons";
		// curPage is cleared, so each use must supply it again through the attribute or a GridTag;
		// the button list is replaced at the next start.
		curPage=null;
	}
}
