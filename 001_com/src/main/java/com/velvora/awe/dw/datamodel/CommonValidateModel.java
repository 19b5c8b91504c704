/*
 * Holds the settings of one validation rule as plain strings, each with a getter and setter that
 * do no checks or conversion. Every field starts as null and keeps whatever the caller sets, so
 * numeric and time values stay as text and any parsing falls to the code that reads them.
 */
package com.velvora.awe.dw.datamodel;

/**
 * 用于记录常用校验项
 */
public class CommonValidateModel {
	
	/**
	 * Stored and returned unchanged; the class never relates fields to one another, so keeping the
	 * name consistent with the type is up to the caller.
	 */
	private String validatorname; //校验器id
	private String validatortype; //校验器类型
	private String errmsg; //校验失败提示
	private String controlto; //控件id
	private String regular; //正则校验对象的value	
	private String cusfunction; //自定义校验js函数对象的value
	private String compareto; //比较控件
	/**
	 * Both bounds are kept as text: a value such as "10" is not parsed here, and an empty or
	 * non-numeric string is stored just the same.
	 */
	private String minvalue; //min
	private String maxvalue; //max
	private String inputtime; //录入 时间
	/**
	 * A string rather than a boolean, so which values mean yes or no is decided by whoever fills
	 * this object.
	 */
	private String issystem; //是否系统 校验器
	private String compareobj;//比较控件（不一定是校验的控件）
	private String validatortitle;//校验器title
	private String businesstype;//业务 类型
	
	public String getValidatorname() {
		return validatorname;
	}
	public void setValidatorname(String validatorname) {
		this.validatorname = validatorname;
	}
	public String getValidatortype() {
		return validatortype;
	}
	public void setValidatortype(String validatortype) {
		this.validatortype = validatortype;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public String getControlto() {
		return controlto;
	}
	public void setControlto(String controlto) {
		this.controlto = controlto;
	}
	public String getRegular() {
		return regular;
	}
	public void setRegular(String regular) {
		this.regular = regular;
	}
	public String getCusfunction() {
		return cusfunction;
	}
	public void setCusfunction(String cusfunction) {
		this.cusfunction = cusfunction;
	}
	public String getCompareto() {
		return compareto;
	}
	public void setCompareto(String compareto) {
		this.compareto = compareto;
	}
	public String getMinvalue() {
		return minvalue;
	}
	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}
	public String getMaxvalue() {
		return maxvalue;
	}
	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}
	public String getInputtime() {
		return inputtime;
	}
	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
	public String getIssystem() {
		return issystem;
	}
	public void setIssystem(String issystem) {
		this.issystem = issystem;
	}
	public String getCompareobj() {
		return compareobj;
	}
	public void setCompareobj(String compareobj) {
		this.compareobj = compareobj;
	}
	public String getValidatortitle() {
		return validatortitle;
	}
	public void setValidatortitle(String validatortitle) {
		this.validatortitle = validatortitle;
	}
	public String getBusinesstype() {
		return businesstype;
	}
	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}
	
	
	
	
	
}
