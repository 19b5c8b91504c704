/*
 * Validates the request when the tag closes: rules stored in application scope under "validator_"
 * plus attr are checked by ServerValidator, and on failure each error message is written and the
 * rest of the page is skipped.
 */
package com.velvora.awe.dw.ui.validator.server;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ServerValidateTag extends TagSupport{

	private static final long serialVersionUID = 1L;

	/**
	 * Suffix of the application-scope key; with attr "login" the rules are read from
	 * "validator_login".
	 */
	private String attr = "";
	public String getAttr(){
		return attr;
	}
	public void setAttr(String attr) {
		this.attr = attr;
	}
	
	public int doEndTag() throws JspException {
		try
		{
			JspWriter out = pageContext.getOut();

			//fetching from application scope
			Vector Rules = (Vector)pageContext.getAttribute("validator_"+this.attr , pageContext.APPLICATION_SCOPE );

			//init validator with rules
			ServerValidator sv = new ServerValidator(Rules, (HttpServletRequest)pageContext.getRequest());

			//start validate
			if(sv.validateAll())  return EVAL_PAGE;
			out.println("出错了：<br>");

			if(!sv.ErrInfo.isEmpty()){
				// Prints only the ErrInfo values, each followed by <br>, in the map's key order.
				Iterator it = sv.ErrInfo.keySet().iterator();
				while(it.hasNext()){
					String key = (String)it.next();
					String value = sv.ErrInfo.get(key).toString();
					out.println(value+"<br>");
				}
			}
			return SKIP_PAGE;
		}catch(Exception ex){
			throw new JspTagException(ex.toString());
		}
	}

	public int doStartTag() throws JspException {
		// The body is never evaluated; all output comes from doEndTag.
		return SKIP_BODY;
	}
}
