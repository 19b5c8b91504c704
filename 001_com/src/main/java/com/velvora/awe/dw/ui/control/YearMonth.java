/*
 * Renders a year/month field as two selects. Their onchange handlers join year and month with a
 * slash and write the result into a hidden input named after the field, and that hidden input is
 * the submitted value. Years run from 1900 to 2100 unless range type @MIN_MAX supplies "min,max"
 * in range. The stored value is split on the slash to preselect options. Read views show a code
 * title when a range is set, or else the raw value.
 */
package com.velvora.awe.dw.ui.control;

public class YearMonth extends com.velvora.awe.dw.ui.control.BasicInput{
	private static String escapeHtml(String s){
		if(s==null) return s;
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}
	public String genCode(){
		String sReturn = "";
		if(getEditStatus()>0){
			String sEnabled = "";
			if(getEditStatus() == 2 || getEditStatus()==3 ){
				sEnabled = " disabled=\"true\"";
			}
			// These defaults stay unless the range has at least two comma-separated parts; for
			// example "2000,2030" gives 31 year options. A non-numeric part makes Integer.parseInt
			// throw.
			String sMin = "1900";
			String sMax = "2100";
			if(rangeType.equals("@MIN_MAX")){
				String[] arr = range.split("\\,");
				if(arr!=null&&arr.length>1){
					sMin = arr[0];
					sMax = arr[1];
				}
			}
			if(getEditStatus() > 0){
				String[] aValue = new String[2];
				// For example, "2024/05" preselects year 2024 and month 05. A value with no slash
				// leaves the month unselected.
				if(getValue() != null){
					String[] aTmp = getValue().split("/");
					if(aTmp.length > 0 ) aValue[0] = aTmp[0];
					if(aTmp.length > 1 ) aValue[1] = aTmp[1];
				}				
				
				// Status above 1 disables both selects. Each handler reads the other select's
				// current value, so picking only a year writes "2024/" to the hidden input.
				sReturn = "<select name=\"YEAR_"+getName()+"\""+(getEditStatus()>1 ? " disabled=\"desabled\"":"")+" onchange=\"document.getElementsByName('"+getName()+"')[0].value=this.value+'/'+ document.getElementsByName('MONTH_"+getName()+"')[0].value\">";
				int iMin = Integer.parseInt(sMin);
				int iMax = Integer.parseInt(sMax);
				sReturn += "<option value=\"\">--年--</option>";
				for(int i=iMin;i<=iMax;i++){
					String sSel = "";
					if((i+"").equals(aValue[0])) sSel=" selected";
					sReturn += "<option value=\""+i+"\""+sSel+">"+i+"</option>";
				}
				sReturn+="</select>年";
				
				sReturn+= "<select name=\"MONTH_"+getName()+"\""+(getEditStatus()>1 ? " disabled=\"desabled\"":"")+" onchange=\"document.getElementsByName('"+getName()+"')[0].value=document.getElementsByName('YEAR_"+getName()+"')[0].value+'/'+ this.value\" >";
				sReturn += "<option value=\"\">-月-</option>";
				for(int i=1;i<=12;i++){
					String sTmp = i+"";
					String sSel = "";					
					// Months are padded to two digits so they match stored values such as "05".
					if(sTmp.length()==1) sTmp = "0"+sTmp;
					if(sTmp.equals(aValue[1])) sSel=" selected";
					sReturn += "<option value=\""+sTmp+"\""+sSel+">"+sTmp+"</option>";
				}
				
				sReturn+="</select>月";
			}else{
				sReturn = "<input type=\"text\"" + 
						genAttribute("id", getName())+
						genAttribute("name",getName())+ 
						genAttribute("value",getValue())+
						genAttribute("style", getStyle())+
						genAttribute("class",getCssClass())+ 
						getExAttribute()+sEnabled+ " alstype=\"YearMonth\"" + 
						" autocomplete=\"off\">";
			}

			// A null value becomes an empty attribute. The value is escaped because the attribute
			// is single-quoted.
			sReturn += "<input type='hidden' name='"+getName()+"' value='"+(getValue()==null?"":escapeHtml(getValue()))+"'"+" alstype=\"YearMonth\">";			
		}else if(range.length()>0){
			try{
				sReturn = Support.getCodeTitle(range, rangeType, getValue());
			}catch(Exception e){
				System.out.println("YearMonth.java运行出错");
				e.printStackTrace();
			}
		}else{
			sReturn = getValue();
		}
		return sReturn;
	}
}
