/*
 * Serializable pair holding a parameter name and an arbitrary object value.
 */
package com.velvora.web;

import java.io.Serializable;

public class ASParameter implements Serializable{

	public String paraName;	//参数名
	public Object paraValue;	//参数值
	public ASParameter(){
		
	}
	public ASParameter(String sParaName, Object oParaValue) {
		this.paraName = sParaName;
		this.paraValue = oParaValue;
	}
}
