/*
 * Renders a three-level region picker from the AreaCode entries of the code library: province,
 * city and district selects whose options are loaded from each prefix of the stored six-character
 * value. In read mode it returns only the code's title. In edit mode the province and city lists
 * are picked from prefixes of the current value, and their onchange handlers call
 * AS_Address.setCity and AS_Address.setArea with the field name to refresh the lower lists in the
 * page.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.awe.dw.ui.util.Const;

public class Address extends BasicInput {

	
	@Override
	public String genCode() {
		
StringBuffer sbResult = new StringBuffer();
String[] aCode = null;
String sChecked = "";		
		// In read mode, a failed title lookup is printed and falls through to return the empty
		// buffer.
		if(getEditStatus()<=0)
		{
			try {
				return Support.getCodeTitle(range, rangeType, getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else
		{
			
			try
			{
				String sEnabled="";
				// Status 2 or 3 disables only the province select; the city and district selects
				// carry no disabled attribute.
				if(getEditStatus()==2||getEditStatus()==3)
				sEnabled =" disabled=\"true\"";
				
				// For example "110105" gives province "110000" and city "110100"; a value too
				// short falls back to "000000".
				String sProvValue = getValue().length()>2?getValue().substring(0,2) + "0000":"000000";			
				String sCityValue = getValue().length()>3?getValue().substring(0,4) + "00":"000000";
				
				sbResult.append(
						"<select" + genAttribute("name", "Prov_" + getName()) +
									genAttribute("id", "Prov_" + getName()) +
									genAttribute("style", "width:150px;") + 
									genAttribute("class", getCssClass())+ 
									sEnabled + 									
									" onchange=\"AS_Address.setCity('" + getName() + "',this.value)\"" +
							">"+
							"<option value=\"\" selected>-选择省份-</option>"
					);
				
				// The codes come back as a flat array of itemno, itemname pairs, so each loop
				// steps by two and stops before an unpaired trailing entry.
				aCode = Support.getCodes("jbo.ui.system.CODE_LIBRARY,itemno,itemname,sortno like '__' and isinuse='1' and codeno='AreaCode' order by sortno","Jbo");
				if(aCode!=null)
				{
					for(int i = 0; i < aCode.length - 1; i += 2)
					{
						if(aCode[i].equals(sProvValue))
							sChecked = " selected";
						else
							sChecked = "";
						sbResult.append("<option value=\""+ aCode[i] + "\"" + sChecked + ">" +aCode[i + 1] +  "</option>");
					}
				}
				sbResult.append("</select>");

				sbResult.append(
						"<select" + genAttribute("name", "City_" + getName()) +
									genAttribute("id", "City_" + getName()) +
									genAttribute("style", "width:200px;") +
									genAttribute("class", getCssClass()) +
									" onchange=\"AS_Address.setArea('" + getName() + "',this.value)\">" +
							"<option value=\"\" selected>-选择城市-</option>"
					);
				
				// The city list holds the four-character codes that start with the province's
				// first two characters.
				aCode = Support.getCodes("jbo.ui.system.CODE_LIBRARY,itemno,itemname,sortno like '" + sProvValue.substring(0,2) + "__' and isinuse='1' and codeno='AreaCode' order by sortno","Jbo");
				if(aCode!=null)
				{
					for(int i = 0; i < aCode.length - 1; i += 2)
					{
						if(aCode[i].equals(sCityValue))
							sChecked = " selected";
						else
							sChecked = "";
						sbResult.append("<option value=\""+ aCode[i] + "\"" + sChecked + ">" +aCode[i + 1] +  "</option>");
					}
				}
				sbResult.append("</select>");

				// Only the district select uses the field's own name and exAttribute, so it
				// carries the submitted value. The province and city selects use the Prov_ and
				// City_ prefixes.
				sbResult.append(
						"<select" + genAttribute("name", getName()) +
									genAttribute("id", getName()) +
									genAttribute("style", "width:" + Const.getDefaultInputWidth() + "px;") +
									genAttribute("class", getCssClass()) +
									" " + exAttribute + " alstype=\"Select\">" +
							"<option value=\"\" selected>-选择区县-</option>"
					);
				
				aCode = Support.getCodes("jbo.ui.system.CODE_LIBRARY,itemno,itemname,sortno like '" + sCityValue.substring(0,4) + "__' and isinuse='1' and codeno='AreaCode' order by sortno","Jbo");
				if(aCode!=null)
				{
					for(int i = 0; i < aCode.length - 1; i += 2)
					{
						if(aCode[i].equals(getValue()))
							sChecked = " selected";
						else
							sChecked = "";
						sbResult.append("<option value=\""+ aCode[i] + "\"" + sChecked + ">" +aCode[i + 1] +  "</option>");
					}
				}
				sbResult.append("</select>");
				
			}catch(Exception ex){System.out.println(ex.toString());}
		}
		return sbResult.toString();
		
	}

}
