/*
 * Holds a name and a string value as a pair, filled by the two-argument constructor or the
 * setters; the getters and setters read and write the same public fields.
 */
package com.velvora.awe.control.model;

public class Parameter implements java.io.Serializable{
	
	private static final long serialVersionUID = 1L;
	//对象变量名称
	public String paraName;
	//对象变量值
	public String paraValue;
	
	/**
	 * Leaves both fields null until a setter or a direct field write fills them.
	 */
	public Parameter(){
		
	}
	
	/**
	 * 生成新的参数
	 * @param sParaName 变量名称
	 * @param oParaValue 变量值 
	 */
	public Parameter(String sParaName,String oParaValue){
		this.paraName = sParaName;
		this.paraValue = oParaValue;
	}

	
	//============Getter and Setter==========
	public String getName(){
		return paraName;
	}

	public void setName(String paraName){
		this.paraName = paraName;
	}

	public String getValue(){
		return paraValue;
	}

	public void setValue(String paraValue){
		this.paraValue = paraValue;
	}
}
