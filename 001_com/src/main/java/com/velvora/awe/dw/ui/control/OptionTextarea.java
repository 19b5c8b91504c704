/*
 * Builds the HTML for a multi-line text control. When the edit status is positive, it emits a
 * textarea holding the escaped value, plus an optional span and inner button, and an empty error
 * label. Otherwise it returns only the escaped value as text, or null when the value is null.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.are.lang.StringX;

public class OptionTextarea extends BasicInput {
	public String genCode() {
		String sReturn = "";				
		if(getEditStatus()>0){
			String sEnabled = "";
			String sClassColor = "";
			if(getEditStatus()!=2&&getEditStatus()!=3){
				sEnabled = " readOnly=\"true\"";
				sClassColor = " info_text_readonly_color";
			}else{
				sEnabled = " readOnly=\"true\"";
				sClassColor = " info_text_readonly_color";
			}

			if(!StringX.isSpace(colInnerBtEvent)){
				sReturn+="<span class=\"inner_bt_span\">";
			}
			sReturn+="<textarea onkeydown=\"wordlimit(this,event)\""+genAttribute("id",getName())+genAttribute("name",getName())+
				genAttribute("style",getStyle())+genAttribute("class",getCssClass()+sClassColor)+
				" cols=\"50\" rows=\"7\" "+getExAttribute()+sEnabled+" alstype=\"Textarea\">";
			if(getValue()==null)
				sReturn+="";
			else
				sReturn+=escapeHtml(getValue());
			sReturn+="</textarea>";

			if(!StringX.isSpace(colInnerBtEvent)){
				if(getEditStatus()==1)
					sReturn+="<a href=\"javascript:void(0);\" onclick=\""+colInnerBtEvent+";return false;\" class=\"inner_bt_a\" style=\"bottom:2px;right:1px;\">&nbsp;</a></span>";
			}
			
			// Empty label whose for attribute matches the textarea's id and name, so a message can
			// be attached to this field.
			sReturn+="<label class=\"error\" generated=\"true\" for=\""+getName()+"\"></label>";
		}else
			sReturn = escapeHtml(getValue());
		
		return sReturn;
	}

	/**
	 * Replaces the five HTML-special characters with entities so the value can sit inside markup,
	 * e.g. a<b"c becomes a&lt;b&quot;c. Null is returned as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
