/*
 * Renders a bound field as HTML: a text input when edit status is positive, otherwise the code
 * title for the value when a range is set, or the raw value. Edit status 2 or 3 makes the input
 * read-only and adds a read-only colour class. A non-blank inner button event wraps the input in a
 * span and adds a clickable anchor.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.are.lang.StringX;

public class Text extends com.velvora.awe.dw.ui.control.BasicInput {
	public String genCode(){
		String sReturn = "";
		if(getEditStatus()>0){
			String sEnabled = "";
			String sClassColor = "";
			if(getEditStatus() == 2 || getEditStatus()==3 ){
				sEnabled = " readOnly=\"true\"";
				sClassColor = " info_text_readonly_color";
			}
			if(!StringX.isSpace(this.colInnerBtEvent)) sReturn+="<span class=\"inner_bt_span\">";
			sReturn += "<input type=\"text\" onkeydown=\"wordlimit(this,event)\""+
						genAttribute("id", getName())+
						genAttribute("name",getName())+ 
						"value=\""+getValue().replaceAll("\"","&quot;")+"\"" + 
						genAttribute("style", getStyle())+
						genAttribute("class",getCssClass()+ sClassColor)+ " "+
						getExAttribute()+sEnabled+
						" autocomplete=\"off\""+ " alstype=\"Text\"" +">";
			if(!StringX.isSpace(this.colInnerBtEvent)) sReturn+="<a href=\"javascript:void(0);\" onclick=\""+this.colInnerBtEvent+";return false;\" class=\"inner_bt_a\">&nbsp;</a></span>";
			// An empty error label bound to the field name follows the control.
			sReturn+="<label class=\"error\" generated=\"true\" for=\""+ this.getName()+"\"></label>";
		}else if(range.length()>0){
			try{
				sReturn = Support.getCodeTitle(range, rangeType, getValue());
			}catch(Exception e){
				System.out.println("Text.java运行出错");
				e.printStackTrace();
			}
		}else{
			sReturn = getValue();
		}
		return sReturn;
	}
}
