/*
 * Shows the title of a coded value in a disabled text input, while a hidden input named after the
 * field carries the raw code. When colDispayName is not empty, the visible input takes it as id
 * and name so it does not clash with the hidden input. Read views show the code title when a range
 * is set, or else the raw value.
 */
package com.velvora.awe.dw.ui.control;

public class TitleText extends BasicInput{
	private static String escapeHtml(String s){
		if(s==null) return s;
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}
	/**
	 * Returns an empty string when the lookup throws, so the visible input still renders.
	 */
	private String getTitleFromCache() {
		String sReturn = "";
		try{
			sReturn = Support.getCodeTitle(range, rangeType, getValue());
		}catch(Exception e){
			System.out.println("TitleText.java运行出错");
			e.printStackTrace();
		}
		return sReturn;
    }
	public String genCode(){
		String sReturn = "";
		if(getEditStatus()>0){
			String sEnabled = "";
			// Browsers do not submit disabled controls, so only the hidden input below sends a
			// value.
			sEnabled = " disabled=\"true\"";
			sReturn = "<input type=\"text\""+
			genAttribute("id", "".equals(colDispayName)?getName():colDispayName)+
			genAttribute("name", "".equals(colDispayName)?getName():colDispayName)+
			genAttribute("value", getTitleFromCache()) + 
			genAttribute("style", getStyle())+
			genAttribute("class",getCssClass())+" "+
			getExAttribute()+sEnabled+
			" autocomplete=\"off\""+ " alstype=\"Text\"" + 
			">";
			// The attribute is single-quoted, so the escaping must cover the apostrophe as well.
			sReturn += "<input type='hidden' name='"+getName()+"' value='"+escapeHtml(getValue())+"' alstype=\"Text\""+">";
		}else if(range.length()>0){
			try{
				sReturn = Support.getCodeTitle(range, rangeType, getValue());
			}catch(Exception e){
				System.out.println("TitleText.java运行出错");
				e.printStackTrace();
			}
		}else{
			sReturn = getValue();
		}
		return sReturn;
	}
}
