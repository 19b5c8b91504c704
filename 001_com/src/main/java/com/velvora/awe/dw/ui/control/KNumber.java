/*
 * Renders a text input tagged alstype KNumber in edit mode, disabled for status 2 or 3, and
 * returns the raw value otherwise.
 */
package com.velvora.awe.dw.ui.control;

public class KNumber extends BasicInput
{

	@Override
	public String genCode() {
		String sReturn = "";
		String sValue = getValue();
		
		if(getEditStatus()>0){
			String sEnabled="";
			if(getEditStatus()==2||getEditStatus()==3)
			sEnabled =" disabled=\"true\"";		
			sReturn = 			"<input type=\"text\"" +
						genAttribute("id", getName()) +
						genAttribute("name", getName()) +
						genAttribute("value", sValue);
						// The style attribute is written only when a style is set.
						if(!getStyle().equals("")) sReturn +=
						genAttribute("style", getStyle());
						sReturn +=
						genAttribute("class", getCssClass()) + 
						" " + getExAttribute() + sEnabled + 
						" autocomplete=\"off\" alstype=\"KNumber\"" +
					">";
				}else {
		sReturn = sValue;
			}
		return sReturn;
	}
}
