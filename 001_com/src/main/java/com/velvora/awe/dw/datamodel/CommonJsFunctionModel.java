/*
 * Holds one common JavaScript function definition as a mutable bean whose ten text fields are set
 * and read through plain accessors that apply no checks.
 */
package com.velvora.awe.dw.datamodel;

/**
 * 通用JS函数定义
 */
public class CommonJsFunctionModel {

	private String functionname; //函数名称
	private String functionparams; //函数参数说明
	private String invokeexample; //调用示例
	private String functiontype; //函数类型
	/**
	 * Kept as a String rather than a boolean, so whatever flag text a caller sets is stored
	 * unchanged and never interpreted here.
	 */
	private String isinuse; //是否启用
	private String functiondesc; //函数说明
	private String inputuser; //新增用户
	/**
	 * Times are plain strings too, so no format is parsed or enforced, and any layout written is
	 * returned as is.
	 */
	private String inputtime; //新增时间
	private String updateuser; //更新用户
	private String updatetime; //更新时间

	/**
	 * Each getter only reads its field, so null comes back for anything never set.
	 */
	public String getFunctionname() {
		return functionname;
	}
	public void setFunctionname(String functionname) {
		this.functionname = functionname;
	}
	public String getFunctionparams() {
		return functionparams;
	}
	public void setFunctionparams(String functionparams) {
		this.functionparams = functionparams;
	}
	public String getInvokeexample() {
		return invokeexample;
	}
	public void setInvokeexample(String invokeexample) {
		this.invokeexample = invokeexample;
	}
	public String getFunctiontype() {
		return functiontype;
	}
	public void setFunctiontype(String functiontype) {
		this.functiontype = functiontype;
	}
	public String getIsinuse() {
		return isinuse;
	}
	public void setIsinuse(String isinuse) {
		this.isinuse = isinuse;
	}
	public String getFunctiondesc() {
		return functiondesc;
	}
	public void setFunctiondesc(String functiondesc) {
		this.functiondesc = functiondesc;
	}
	public String getInputuser() {
		return inputuser;
	}
	public void setInputuser(String inputuser) {
		this.inputuser = inputuser;
	}
	public String getInputtime() {
		return inputtime;
	}
	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
	public String getUpdateuser() {
		return updateuser;
	}
	public void setUpdateuser(String updateuser) {
		this.updateuser = updateuser;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	/**
	 * Like every setter here, this assigns without checks, accepting null or empty text and
	 * overwriting the earlier value.
	 */
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
		
}
