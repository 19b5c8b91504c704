/*
 * Builds the onkeypress and onfocus attribute text for integer inputs, appending the caller's
 * script after the key check with a semicolon added if missing.
 */
package com.velvora.awe.dw.ui.page.body.imp;

import com.velvora.awe.dw.ui.page.body.IFieldFomart;

public class Integer implements IFieldFomart {

	public String getFomart(String defaultScript) {
		
		if(defaultScript.trim().length()>0 && !defaultScript.endsWith(";")){
			defaultScript = defaultScript+";";
		}
		
		return "onkeypress=\"return isNumberKeypress(this.value,0,event);"+defaultScript+"\""+
		" onfocus=\"if(!isNaN(this.value) && toNumber(this.value)==0)" +
		"{this.value='0';setSelectText(this,0,this.value.length);}\"";
	}
}
