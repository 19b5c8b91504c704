/*
 * Carries one validator assignment of a data object column as a bean. Its ten PARAM fields share
 * one fixed ten-slot array, so setParamN writes slot N-1. DefaultValidateRulesFactory reads that
 * array through getParams to fill the placeholders of the common validator.
 */
package com.velvora.awe.dw.datamodel;

/** One column validator row (DATAOBJECT_COL_VALIDATE): a named common validator with its ten parameters. */
public class ColValidateModel {

	private String serialNo;
	private String doNo;
	private String colName;
	private String validatorName; // VALIDATORNAME of DATAOBJECT_VALIDATE
	/**
	 * Unset slots stay null, and the rule factory leaves their {PARAMi} placeholders unreplaced.
	 */
	private String[] params = new String[10]; // PARAM1..PARAM10
	private String useStatus; // all, client, server
	private String isInuse;

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public void setDoNo(String doNo) {
		this.doNo = doNo;
	}
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public String getValidatorName() {
		return validatorName;
	}
	public void setValidatorName(String validatorName) {
		this.validatorName = validatorName;
	}
	/** PARAM1..PARAM10 as one array; element i is PARAM(i+1). */
	public String[] getParams() {
		// A copy is returned, so changing it leaves the stored parameters alone; for example,
		// after setParam3("5"), getParams()[2] is "5".
		return params.clone();
	}
	public String getParam1() {
		return params[0];
	}
	public void setParam1(String param) {
		params[0] = param;
	}
	public void setParam2(String param) {
		params[1] = param;
	}
	public void setParam3(String param) {
		params[2] = param;
	}
	public void setParam4(String param) {
		params[3] = param;
	}
	public void setParam5(String param) {
		params[4] = param;
	}
	public void setParam6(String param) {
		params[5] = param;
	}
	public void setParam7(String param) {
		params[6] = param;
	}
	public void setParam8(String param) {
		params[7] = param;
	}
	public void setParam9(String param) {
		params[8] = param;
	}
	public void setParam10(String param) {
		// This is the last slot, index 9; there is no eleventh parameter.
		params[9] = param;
	}
	public String getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}
	public void setIsInuse(String isInuse) {
		this.isInuse = isInuse;
	}
}
