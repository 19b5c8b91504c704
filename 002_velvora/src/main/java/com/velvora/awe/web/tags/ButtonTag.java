/*
 * Describes one button inside a ButtonsTag. The JSP attributes land in the fields, and at start
 * checkParentTag finds the enclosing ButtonsTag. At end the values are handed to that ButtonsTag
 * as an eleven-element String array in a fixed order. releaseAttrs restores every attribute field
 * to its default so a reused instance starts clean.
 */
package com.velvora.awe.web.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * ButtonTag: 生成单个按钮
 */
public class ButtonTag extends AmTagSupport {
	private static final long serialVersionUID = 1L;
	/**
	 * These initial values must match the ones restored in releaseAttrs, or a reused instance
	 * would render differently from a new one.
	 */
	private boolean enable=true;//是否可用
	private String right="";//权限标记
	private String type="Button" ;//按钮类型
	private String text="";//按钮显示文本
	private String tips="" ;//按钮说明
	private String action="";//绑定的动作
	private String shortcutKey="";//快捷键
	private String href="";
	private String param="";
	private String iconCls="";
	private String style="";

	/**
	 * Set by checkParentTag to the nearest enclosing ButtonsTag and read in myDoEndTag.
	 */
	private ButtonsTag parenttag;
	
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getShortcutKey() {
		return shortcutKey;
	}

	public void setShortcutKey(String shortcutKey) {
		this.shortcutKey = shortcutKey;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	public ButtonsTag getParenttag() {
		return parenttag;
	}

	public void setParenttag(ButtonsTag parenttag) {
		this.parenttag = parenttag;
	}

	@Override
	protected void checkParentTag() throws JspTagException {
		// 向上查找最近的ButtonsTag，最多查找100层
		Tag parent = getParent(); 
		// At most the 102 nearest ancestors are examined (the direct parent plus 101 steps up); if
		// no ButtonsTag is among them the tag fails with JspTagException.
		int ii=0;
		while (parent!=null&&!(parent instanceof ButtonsTag)){
			parent=parent.getParent();
			ii++;
			if (ii>100)break;
		}		
		if (!(parent instanceof ButtonsTag)){
			throw new JspTagException("ButtonTag必须嵌套在ButtonsTag中");
		}
		this.parenttag=(ButtonsTag)parent;
	}

	@Override
	protected int myDoStartTag() throws JspTagException {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int myDoEndTag() throws JspTagException {
		// The order is enable as text, right, type, text, tips, action, shortcutKey, href, param,
		// iconCls, style; it becomes one row of the array that ButtonsTag hands to
		// Button.getHtmlText and ItemHelp.
		this.parenttag.appendButton(new String[]{enable+"",right,type,text,tips,action,shortcutKey,href,param,iconCls,style});
		return SKIP_BODY;
	}

	@Override
	protected void releaseAttrs() {
		enable=true;
		right="";
		type="Button";
		text="";
		tips="";
		action="";
		shortcutKey="";
		href="";
		param="";
		iconCls="";
		style="";
	}
}
