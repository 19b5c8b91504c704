/*
 * Holds one registered function's record as a mutable bean: each field is a String that starts as
 * null and is read or replaced through a matching getter and setter pair, with no validation,
 * parsing or cross-field rules applied.
 */
package com.velvora.awe.dw.datamodel;

import java.io.Serializable;

/**
 * 业务逻辑层的参数信息
 * 与数据库中的[OW_FUNCTION_REGISTRY]表保持一致
 *
 */
public class FunctionModel implements Serializable{
	/**
	 * Fixed at 1 so serialized instances stay compatible; changing it makes previously serialized
	 * forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String functionName;//函数名称
	private String doNo;//对象编号
	/**
	 * Kept as one unparsed string; splitting it into individual parameters is left to callers.
	 */
	private String functionParams;//参数列表
	private String functionBody;//函数体
	private String functionDesc;//函数描述
	/**
	 * Dates are plain strings, so no format is enforced or checked here.
	 */
	private String inputTime;//入表日期
	private String inputUser;//录入用户
	private String updateTime;//更新日期
	private String updateUser;//更新用户
	/**
	 * Any string value is accepted.
	 */
	private String isInuse;//是否失效
	
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public String getDoNo() {
		return doNo;
	}
	public void setDoNo(String doNo) {
		this.doNo = doNo;
	}
	public String getFunctionParams() {
		return functionParams;
	}
	public void setFunctionParams(String functionParams) {
		this.functionParams = functionParams;
	}
	public String getFunctionBody() {
		return functionBody;
	}
	public void setFunctionBody(String functionBody) {
		// The body text is stored exactly as given; no syntax check or trimming happens.
		this.functionBody = functionBody;
	}
	public String getFunctionDesc() {
		return functionDesc;
	}
	public void setFunctionDesc(String functionDesc) {
		this.functionDesc = functionDesc;
	}
	public String getInputTime() {
		return inputTime;
	}
	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}
	public String getInputUser() {
		return inputUser;
	}
	public void setInputUser(String inputUser) {
		this.inputUser = inputUser;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public String getIsInuse() {
		return isInuse;
	}
	public void setIsInuse(String isInuse) {
		this.isInuse = isInuse;
	}
}
