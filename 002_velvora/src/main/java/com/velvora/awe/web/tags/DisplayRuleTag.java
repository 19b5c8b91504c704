/*
 * Records a display rule for the column of the nearest enclosing FieldTag. checkParentTag finds
 * that FieldTag. myDoEndTag then passes the field's name with the express, applyFields and css
 * attributes to addColumnDisplayRule, on the model held as doTemp by the FieldTag's own parent
 * tag.
 */
package com.velvora.awe.web.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

public class DisplayRuleTag extends AmTagSupport{
	private static final long serialVersionUID = 1L;
	protected String express = "";
	protected String applyFields = "";
	protected String css = "";
	protected FieldTag parenttag;
	
	public String getExpress() {
		return express;
	}
	public void setExpress(String express) {
		this.express = express;
	}
	public String getApplyFields() {
		return applyFields;
	}
	public void setApplyFields(String applyFields) {
		this.applyFields = applyFields;
	}
	
	public String getCss() {
		return css;
	}
	public void setCss(String css) {
		this.css = css;
	}
	public FieldTag getParenttag() {
		return parenttag;
	}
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
    	// Climbs at most 101 ancestors. If no FieldTag is above, the walk ends at null and
    	// parenttag stays null, which myDoEndTag reports as an error.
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
		if(parenttag ==null || parenttag.parenttag == null){
			throw new JspTagException("displayRule未找到field节点");
		}
		// The rule is keyed by the enclosing field's name, so several displayRule tags inside one
		// field all pass the same column name.
		parenttag.parenttag.doTemp.addColumnDisplayRule(parenttag.getName(),express,applyFields,css);
		return 0;
	}

	/**
     * 释放此标签使用过的资源<br>
     * 注意：继承此类重写此方法后在方法结束前一定要调用以便调用父类的此方法
     */
	protected void releaseAttrs(){
		// Restores the empty-string defaults and drops the parent link, so a reused instance does
		// not keep the previous field.
		parenttag = null;
		express = "";
		applyFields = "";
		css = "";
	}

}
