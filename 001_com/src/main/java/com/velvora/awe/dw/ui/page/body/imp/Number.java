/*
 * Builds the same attribute pair as the integer variant, but passes size as the second
 * isNumberKeypress argument and, on focus, only selects a zero value instead of rewriting it.
 */
package com.velvora.awe.dw.ui.page.body.imp;

import com.velvora.awe.dw.ui.page.body.IFieldFomart;

public class Number implements IFieldFomart {
	private int size = 0;
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getFomart(String defaultScript) {
		if(defaultScript.trim().length()>0 && !defaultScript.endsWith(";")){
			defaultScript = defaultScript+";";
		}
		return "onkeypress=\"return isNumberKeypress(this.value," + size + ",event);" +
				defaultScript+"\""+
				" onfocus=\"if(!isNaN(this.value) && toNumber(this.value)==0)" +
				"{setSelectText(this,0,this.value.length);}\"";
	}
}
