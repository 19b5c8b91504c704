/*
 * Nested tab entry that, at its end, appends one row of tab settings to the nearest enclosing
 * TabTag. A non-blank url is first turned into a script call that opens it with paramstr in
 * TabContentFrame.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.lang.StringX;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * tab Tag.
 */
public class TabItemTag extends AmTagSupport {

	private static final long serialVersionUID = 1L;
    //////////////////////////////////////////////////////////////////////////////
	private boolean enable = true;
	private String  text = "";
	private String  url = "";
	private String  paramstr = "";
	private String  height = "";
	private String  close = "";
	private String  cache = "";
	
	/**
	 * Found by checkParentTag, which walks up through ancestors for at most 101 steps; when the
	 * walk reaches the top without a TabTag, it is null.
	 */
	private TabTag parenttag;
	
	/**
	 * @return 是否激活tab项.
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 *@param enable 是否激活tab项,默认true
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * @return 文本
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text 设置文本
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return 装载路径
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url 设置装载路径
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return 参数
	 */
	public String getParamstr() {
		return paramstr;
	}

	/**
	 * @param paramstr 设置参数
	 */
	public void setParamstr(String paramstr) {
		this.paramstr = paramstr;
	}

	/**
	 * @return 高度
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height 设置高度
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * @return 可否关闭
	 */
	public String getClose() {
		return close;
	}

	/**
	 * @param close 设置可否关闭
	 */
	public void setClose(String close) {
		this.close = close;
	}

	/**
	 * @return 是否缓存
	 */
	public String getCache() {
		return cache;
	}

	/**
	 * @param cache 设置是否缓存
	 */
	public void setCache(String cache) {
		this.cache = cache;
	}

	protected void checkParentTag() throws JspTagException
    {
        Tag parent = this.getParent();
        int i = 0;
        while (parent != null)
        {
        	if (parent instanceof TabTag)
            {
                break;
            }
            parent = parent.getParent();
            i++;
            if (i > 100)
            {
                break;
            }
        }
        parenttag = (TabTag) parent;
    }

	/**
	 * @return 下一步执行逻辑指示
	 * @throws JspTagException 运行时异常
	 */
	protected int myDoStartTag() throws JspTagException
    {
		return EVAL_BODY_INCLUDE;
    }

	/**
	 * @return 下一步执行逻辑指示
	 * @throws JspTagException 运行时异常
	 */
	public int myDoEndTag() throws JspTagException
    {
		// Example: url Foo.jsp and paramstr a=1 become AsControl.OpenComp('Foo.jsp', 'a=1',
		// 'TabContentFrame'). A url that StringX.isSpace reports as blank is passed on unchanged.
		if(!StringX.isSpace(url))
			url="AsControl.OpenComp('"+url+"', '"+paramstr+"', 'TabContentFrame')";
		// The field order enable, text, url, cache, close, height is positional and ends up as-is
		// in TabTag's JSON, so readers of that array depend on it.
		parenttag.appendTab(new String[] {String.valueOf(enable),text,url,cache,close,height});
		return SKIP_BODY;
    }

    protected void releaseAttrs()
    {
    	// Resetting url matters because myDoEndTag overwrites it with the wrapped script;
    	// otherwise a reused instance would start from that script.
    	enable = true;
    	text = "";
    	url = "";
    	paramstr = "";
    	height = "";
    	close = "";
    	cache = "";
    }
}
