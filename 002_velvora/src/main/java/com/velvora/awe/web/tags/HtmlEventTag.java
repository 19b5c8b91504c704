/*
 * Registers an HTML event handler on the column of the nearest enclosing FieldTag. checkParentTag
 * locates that FieldTag. myDoEndTag passes the field's name, type and action to setHtmlEvent on
 * the model held by the FieldTag's own parent tag.
 */
package com.velvora.awe.web.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

public class HtmlEventTag extends AmTagSupport {
	/**
	 * 功能描述:串行版本
	 */
	private static final long serialVersionUID = 1L;
	
	protected String type = "";
	protected String action = "";
	protected FieldTag parenttag;
	
	/**
	 * 获取type
	 * @return type
	 */
	public String getType(){
		return type;
	}
	
	/**
	 * 设置type
	 * @param type 
	 */
	public void setType(String type){
		this.type=type;
	}
	
	/**
	 * 获取action
	 * @return action
	 */
	public String getAction(){
		return action;
	}
	
	/**
	 * 设置action
	 * @param action 
	 */
	public void setAction(String action){
		this.action=action;
	}
	
	/**
	 * 获取parenttag
	 * @return parenttag
	 */
	public FieldTag getParenttag() {
		return parenttag;
	}
	
	/**
	 * 设置parenttag
	 * @param parenttag 
	 */
	public void setParenttag(FieldTag parenttag) {
		this.parenttag = parenttag;
	}
	
	/**
	 * 检查当前对象的父标签，若不符合要求的请重写此方法
	 * 
	 * @exception JspTagException
	 */
	protected void checkParentTag() throws JspTagException {
		Tag parent = this.getParent();
    	int i=0;
    	// Climbs at most 101 ancestors. Without a FieldTag, parenttag becomes null and myDoEndTag
    	// throws.
    	while(parent!=null && !(parent instanceof FieldTag)){
    		parent = parent.getParent();
    		if(++i>100) break;
    	}
    	this.parenttag = (FieldTag)parent;
	}

	/**
	 * do start 标记实现
	 * 
	 * @exception JspTagException
	 */
	protected int myDoStartTag() throws JspTagException {
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * do end 标记实现
	 * 
	 * @exception JspTagException
	 */
	public int myDoEndTag() throws JspTagException {
		// Both the FieldTag and its enclosing tag must be present. Otherwise an exception is
		// thrown before the model is touched.
		if(parenttag ==null || parenttag.parenttag == null){
			throw new JspTagException("displayRule未找到field节点");
		}
		// A null or blank type registers nothing. action is passed as given, even when empty.
		if(type != null && type.trim().length() != 0){
			parenttag.parenttag.doTemp.setHtmlEvent(parenttag.getName(),type,action);
		}
		return 0;
	}

	/**
     * 释放此标签使用过的资源<br>
     * 注意：继承此类重写此方法后在方法结束前一定要调用以便调用父类的此方法
     */
	protected void releaseAttrs(){
		// Restores the empty defaults and drops the parent link for a reused instance.
		parenttag = null;
		type = "";
		action = "";
	}

}
