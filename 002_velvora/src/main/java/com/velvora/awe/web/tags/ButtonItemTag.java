/*
 * Renders one button on its own, without needing an enclosing ButtonsTag. The inherited attributes
 * are packed into a ButtonItem and turned into HTML by Button, optionally converted for embedding
 * in JavaScript. The result is then either printed into the page or stored as the page attributes
 * button_html and button_id.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;
import com.velvora.awe.ui.model.ButtonItem;
import com.velvora.awe.ui.widget.Button;
import com.velvora.awe.dw.ui.util.WordConvertor;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;

/**
 * ButtonItemTag: 生成单个按钮，支持针对每个按钮的权限
 */
public class ButtonItemTag extends ButtonTag {
	private static final long serialVersionUID = 1L;
	private boolean convert2js = false;
	private boolean print = false;

	public boolean isPrint() {
		return print;
	}
	
	public void setPrint(boolean print) {
		this.print = print;
	}

	public boolean isConvert2js() {
		return convert2js;
	}

	public void setConvert2js(boolean convert2js) {
		this.convert2js = convert2js;
	}
	
	@Override
	protected void checkParentTag() throws JspTagException {
	}

	@Override
	protected int myDoStartTag() throws JspTagException {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int myDoEndTag() throws JspTagException {
		ButtonItem bi = new ButtonItem(isEnable(), getRight(), getType(), getText(), getTips(), 
				getAction(), getShortcutKey(), getHref(), getParam(), getIconCls());
		// The style is applied only when it has non-blank text; otherwise the ButtonItem keeps its
		// own default.
		if(getStyle()!=null && getStyle().trim().length()>0)
			bi.setStyle(getStyle());
		Button btn = new Button(bi);
		String html = "";
		if(convert2js)html = WordConvertor.convertJava2Js(btn.getHtmlText());
		else html = btn.getHtmlText();
		// When print is true the HTML is written at the tag's position; otherwise it is left in
		// pageContext for the page to use later.
		if(print){
			try {
				pageContext.getOut().print(html);
			} catch (IOException e) {
				ARE.getLog(this.getClass()).error(e);
			}
		}else{
			pageContext.setAttribute("button_html", html);
			pageContext.setAttribute("button_id", btn.getButtonID());
		}
		
		return SKIP_BODY;
	}

	@Override
	protected void releaseAttrs() {
		// convert2js goes back to false before ButtonTag resets the shared button attributes.
		convert2js=false;
		super.releaseAttrs();
	}
}
