/*
 * Serializable holder of four string settings (a field to check, an expression, target fields and
 * a CSS value) read and written through plain getters and setters; nothing here evaluates them,
 * and the protected constructor limits creation to this package or subclasses.
 */
package com.velvora.awe.dw;

import java.io.Serializable;

/**
 * <p>Title:ASColulmnDistplayRule</p>
 *
 * <p>Description: SQuery表格规则定义类</p>
 */
public class ASColulmnDistplayRule implements Serializable {
	private static final long	serialVersionUID	= 1L;

	public String getCheckField() {
		return checkField;
	}
	public void setCheckField(String checkField) {
		this.checkField = checkField;
	}
	public String getValidExpress() {
		return validExpress;
	}
	public void setValidExpress(String validExpress) {
		this.validExpress = validExpress;
	}
	public String getApplyFields() {
		return applyFields;
	}
	public void setApplyFields(String applyFields) {
		this.applyFields = applyFields;
	}
	public String getApplyCss() {
		return applyCss;
	}
	public void setApplyCss(String applyCss) {
		this.applyCss = applyCss;
	}
	private String checkField;  //条件字段
	private String validExpress; //表达式
	private String applyFields;  //应用范围
	private String applyCss;    //使用CSS
	protected ASColulmnDistplayRule(){
		
	}
	/**
	 * Returns a new rule with all four fields null, so callers must fill them through the setters
	 * afterwards.
	 */
	protected static ASColulmnDistplayRule createDisplayRegular(){
		return new ASColulmnDistplayRule();
	}
}
