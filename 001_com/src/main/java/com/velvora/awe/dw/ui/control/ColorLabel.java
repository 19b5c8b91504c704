/*
 * Shows a text field that highlights each brace-delimited span. Editable status gives a 50x7
 * textarea with a word-limit key handler. Status 2 or 3 keeps the raw value in a hidden input and
 * shows a div in which every {...} span is blue and bold. Read mode returns the plain value.
 */
package com.velvora.awe.dw.ui.control;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorLabel extends BasicInput {
	@Override
	public String genCode() 
	{
		String sReturn = "";
		
		if(getEditStatus()>0){
			
		
			String sEnabled="";
			if(getEditStatus()!=2&&getEditStatus()!=3)
			{
				sReturn = "<textarea" + genAttribute("id", getName()) +
						genAttribute("name", getName()) +
						genAttribute("style", getStyle()) + 
						genAttribute("class", getCssClass()) +
						" cols=\"50\" rows=\"7\" " + getExAttribute() + sEnabled + 
						" alstype=\"Textarea\"  onkeydown=\"wordlimit(this,event)\">";
				if (getValue()==null) sReturn+=""; else sReturn += getValue();
				sReturn+="</textarea>";
			}else
			{
				sReturn="<input type='hidden' name='"+getName()+"'"+genAttribute("value", getValue())+" alstype=\"Textarea\">";
				
				
				sReturn+="<div " + 	genAttribute("style", getStyle()) +
								genAttribute("class", getCssClass()) +
								">"+this.getReplacedValue(this.getValue())+"</div>";
			}
			
		}else sReturn = getValue();
		return sReturn;
	}
	
	/***
	 * 颜色标签显示部分内容在页面上为蓝色粗体，通过正则表达式来截取
	 * @param value
	 * @return
	 */
	private String getReplacedValue(String value)
	{
		StringBuffer sb=new StringBuffer();
		// The lazy quantifier stops at the first closing brace, so "a {x} b {y}" yields two
		// separate matches, "{x}" and "{y}", each with its braces.
		Pattern pattern = Pattern.compile("\\{[\\w\\W]+?\\}");
		Matcher m=pattern.matcher(value);
		while(m.find())
		{
			String v=m.group(0);
			v="<font color=blue><b>"+v+"</b></font>";
			// quoteReplacement keeps any $ or backslash in the matched text from being read as
			// group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		
		m.appendTail(sb);
		
		return sb.toString();
		
	}


}
