/*
 * Carries a URL, an optional Json of parameters and the name of a variable to return into. Values
 * are set through either constructor and can be changed later through the setters.
 */
package com.velvora.awe.dw;

import com.velvora.are.lang.json.Json;

public class ListDataUrl {
	private String url;
	private Json params;
	private String returnVarName;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Json getParams() {
		return params;
	}
	public void setParams(Json params) {
		this.params = params;
	}
	public String getReturnVarName() {
		return returnVarName;
	}
	public void setReturnVarName(String returnVarName) {
		this.returnVarName = returnVarName;
	}
	/**
	 * Leaves params null; use the three-argument form or setParams to supply them.
	 */
	public ListDataUrl(String url, String returnVarName) {
		super();
		this.url = url;
		this.returnVarName = returnVarName;
	}
	public ListDataUrl(String url, String returnVarName,Json params) {
		super();
		this.url = url;
		this.returnVarName = returnVarName;
		this.params = params;
	}
}
