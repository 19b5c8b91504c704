/*
 * Adds, removes or changes one column of the model held as doTemp by the enclosing OwTag. The name
 * attribute is the column key, and the dynamic attributes become column attributes. checkParentTag
 * finds the OwTag before myDoStartTag uses it. Nested DisplayRuleTag and HtmlEventTag read this
 * tag's name and parenttag.
 */
package com.velvora.awe.web.tags;

import com.velvora.awe.dw.ASColumn;

import java.util.Iterator;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

public class FieldTag extends DynamicTagSupport {
	private static final long serialVersionUID = 1L;
	private String name;
	private boolean rendered=true;
	private boolean append=false;
	protected OwTag parenttag;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isRendered() {
		return rendered;
	}
	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}
	public boolean isAppend() {
		return append;
	}
	public void setAppend(boolean append) {
		this.append = append;
	}
	
	/**
	 * 检查当前对象的父标签，若不符合要求的请重写此方法
	 * 
	 * @exception JspTagException
	 */
	protected void checkParentTag() throws JspTagException {
		Tag parent = this.getParent();
    	int i=0;
    	// Same bounded ancestor walk as in the nested tags. Without an OwTag, parenttag is null
    	// and myDoStartTag fails; doStartTag wraps that failure.
    	while(parent!=null && !(parent instanceof OwTag)){
    		parent = parent.getParent();
    		if(++i>100) break;
    	}
    	this.parenttag = (OwTag)parent;
	}
	
	protected int myDoStartTag() throws Exception {
		ASColumn col = parenttag.doTemp.getColumn(getName());
		// An unknown name creates a column tagged with the model's DONO and ISINUSE 1.
		// rendered=false removes a column only when it already exists; a newly created column is
		// kept.
		if(col == null){
			col =new ASColumn(getName());
			col.setAttribute("DONO",parenttag.doTemp.getDono());
			col.setAttribute("ISINUSE", "1");
			parenttag.doTemp.Columns.add(col);
		}else if(rendered == false){
			parenttag.doTemp.Columns.remove(col);
			return EVAL_BODY_INCLUDE;
		}
		// params is null after release or when no dynamic attribute was given. Each value is cast
		// to String, so a non-String value throws.
		if(params==null) return EVAL_BODY_INCLUDE;
		Iterator it = params.keySet().iterator();
		while(it.hasNext()){
			String sKey =it.next().toString();
			
			// With append, the value is added to the existing attribute, found through the column
			// index. Otherwise it replaces the attribute, found by column name.
			if(append == true){
				parenttag.doTemp.appendColumnAttribute(parenttag.doTemp.getColumnIndex(getName()),sKey,(String)params.get(sKey));
			}else{
				parenttag.doTemp.setColumnAttribute(getName(),sKey, (String)params.get(sKey));
			}
		}
		return EVAL_BODY_INCLUDE;
	}
	
	public int myDoEndTag() throws JspTagException {
		return 0;
	}
	
	/**
     * 释放此标签使用过的资源<br>
     * 注意：继承此类重写此方法后在方法结束前一定要调用以便调用父类的此方法
     */
	protected void releaseAttrs(){
		// The flags return to their defaults before the base class clears params. name is not
		// reset here.
		append=false;
		rendered=true;
		super.releaseAttrs();
	}
}
