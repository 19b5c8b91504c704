/*
 * Renders a bound value as a textarea when edit status is positive, or returns the raw value
 * otherwise. Status 2 or 3 adds readOnly and a read-only colour class. A non-blank inner button
 * event wraps the control in a span, with an anchor pinned to its lower right corner.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.are.lang.StringX;

public class Textarea extends com.velvora.awe.dw.ui.control.BasicInput{
	/**
	 * Ampersand is replaced first so the entities added by the later replacements are not escaped
	 * twice; null is returned unchanged.
	 */
	private static String escapeHtml(String s){
		if(s==null) return s;
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}
	public String genCode(){
		String sReturn = "";
		if(getEditStatus()>0 ){
			String sEnabled = "";
			String sClassColor = "";
			if(getEditStatus() == 2 || getEditStatus()==3 ){
				sEnabled = " readOnly=\"true\"";
				sClassColor= " info_text_readonly_color";
			}
			if(!StringX.isSpace(colInnerBtEvent)) sReturn+="<span class=\"inner_bt_span\">";
			sReturn += "<textarea onkeydown=\"wordlimit(this,event)\""+
					genAttribute("id", getName())+
					genAttribute("name",getName())+ 
					genAttribute("style", getStyle())+
					genAttribute("class",getCssClass()+sClassColor)+
					" cols=\"50\" rows=\"7\" "+ getExAttribute()+ sEnabled + " alstype=\"Textarea\">";
			if(getValue()==null) sReturn+="";
			else sReturn += escapeHtml(getValue());
			sReturn+="</textarea>";
			if(!StringX.isSpace(this.colInnerBtEvent)) sReturn+="<a href=\"javascript:void(0);\" onclick=\""+this.colInnerBtEvent+";return false;\" class=\"inner_bt_a\" style=\"bottom:2px;right:1px;\">&nbsp;</a></span>";
			sReturn+="<label class=\"error\" generated=\"true\" for=\""+ this.getName()+"\"></label>";
		}else{
			sReturn = getValue();
		}
		return sReturn;
	}
}
