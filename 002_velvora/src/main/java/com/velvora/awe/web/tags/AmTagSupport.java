/*
 * Template base for the custom JSP tags here. doStartTag runs checkParentTag and then
 * myDoStartTag, and doEndTag runs myDoEndTag and then releaseAttrs in a finally block. Subclasses
 * fill in these four hooks.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * AmTagSupport: Tag辅助类
 */
public abstract class AmTagSupport extends TagSupport {
    private static final long serialVersionUID = 1L;
 
	/**
	 * 设置属性
	 */
    protected abstract void checkParentTag() throws JspTagException;//赋值属性和判断父子关系
    
    /**
	 * 子类处理自己的
	 */
    @Override
    public int doStartTag() throws JspTagException {
		checkParentTag();
		return myDoStartTag();
	}

    /**
     * 必须覆盖
     */
	protected abstract int myDoStartTag() throws JspTagException;//子类自己的 doStart 

	//辅助方法
	public static Object createObj(String className){
		try{
			// Returns null instead of throwing when the class is missing or cannot be
			// instantiated, so callers have to check for null.
			return Class.forName(className).newInstance();
		}catch (Exception e){
			ARE.getLog(AmTagSupport.class).warn("Cannot create instance of class: " + className, e);
		}
		return null;
	}
	/**
     * 必须覆盖
     */
	protected abstract int myDoEndTag() throws JspTagException ;//子类自己的doEnd
    /**
	 * 处理尾巴
	 */
	@Override
	public int doEndTag() throws JspTagException {
		try {
			return myDoEndTag();
		} catch (JspTagException e) {
			throw e;
		} finally {
			// Because releaseAttrs runs in finally, attributes are reset even when myDoEndTag
			// throws; this matters because containers may pool and reuse tag instances.
			releaseAttrs();
		}
	}

	/**
	 * 释放属性
	 */
    protected abstract void releaseAttrs();
}
