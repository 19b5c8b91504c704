/*
 * Holds the settings of one form validation rule (type, target input, compared input, bounds,
 * regular expression, function, parameters, sort number) and renders its parameter array as a
 * query string, either for generated JavaScript or for Java-side use. Both renderers number
 * parameters param1, param2 and so on, and write an empty string back into any null slot, so they
 * change the shared params array in place. The static removeRule deletes rules from a Vector
 * either by combined rule name or by target column.
 */
package com.velvora.awe.dw.ui.validator;

import com.velvora.awe.dw.ui.util.WordConvertor;

import java.io.Serializable;
import java.util.Vector;

public class ValidateRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String name;
	private String errmsg;
	private String controlto;
	private String compareto;
	private String min;
	private String max;
	private String regular;
	private String function;
	private String compreobj;
	private String comprevalue;
	private String sortno;
	/**
	 * Positional rule arguments; the renderers turn index i into the key param(i+1).
	 */
	private String[] params;
	private String useStatus;// 规则使用状态：server-仅服务端有效，客户端校验忽略

	public String getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}

	public String[] getParams() {
		return params;
	}

	/**
	 * 输出到js校验规则，参数类型为#{param}是，需要响应的js对象
	 * 
	 * @param jsPreObjectName
	 * @return
	 */
	public String getUrlParamForJs(String jsPreObjectName) {
		String result = "";
		if (params == null || params.length == 0) {
			return "";
		}
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				params[i] = "";
			}
			// A value written as #{id} is read from the page at run time rather than fixed; the
			// output is meant to sit inside a single-quoted JavaScript string. For example, params
			// {"#{age}", "5"} with prefix "parent." gives param1=' +
			// parent.document.getElementById('age').value+'&param2= followed by the converted "5".
			if (params[i].startsWith("#{") && params[i].endsWith("}")) {
				result += "&param" + (i + 1) + "=' + " + jsPreObjectName + "document.getElementById('" + params[i].substring(2, params[i].length() - 1)
						+ "').value+'";
			} else {
				result += "&param" + (i + 1) + "=" + WordConvertor.convertJava2Js(params[i]);
			}
		}
		// Every entry adds a leading '&', and params is non-empty here, so dropping the first
		// character removes only the extra separator.
		return result.substring(1);
	}

	/**
	 * 输出到java校验规则
	 * 
	 * @return
	 */
	public String getUrlParamForJava() {
		String result = "";
		if (params == null || params.length == 0) {
			return "";
		}
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				params[i] = "";
			}

			// Values are appended as they are, without the JavaScript conversion or #{...}
			// handling that the JavaScript renderer applies.
			result += "&param" + (i + 1) + "=" + params[i];
		}
		return result.substring(1);
	}

	public void setParams(String[] params) {
		this.params = params;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setControlto(String inputid) {
		this.controlto = inputid;
	}

	public String getControlto() {
		return controlto;
	}

	public void setCompareto(String compareInputId) {
		this.compareto = compareInputId;
	}

	public String getCompareto() {
		return compareto;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMin() {
		return min;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMax() {
		return max;
	}

	public void setRegular(String regular) {
		this.regular = regular;
	}

	public String getRegular() {
		return regular;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getFunction() {
		return function;
	}

	public String getCompreobj() {
		return compreobj;
	}

	public void setCompreobj(String compreobj) {
		this.compreobj = compreobj;
	}

	public String getComprevalue() {
		return comprevalue;
	}

	public void setComprevalue(String comprevalue) {
		this.comprevalue = comprevalue;
	}

	public String getSortno() {
		return sortno;
	}

	public void setSortno(String sortno) {
		this.sortno = sortno;
	}

	/**
	 * 删除校验
	 * 
	 * @param vector
	 * @param colName
	 * @param validateName
	 */
	public static void removeRule(Vector vector, String colName, String validateName) {
		// With no column name nothing is removed, even if a rule name is given.
		if (colName == null || colName.equals("")) {
			return;
		}

		if (validateName != null && !validateName.equals("")) { // 根据校验项名称进行删除，只有一条校验被删除
			// Rule names are matched as validateName_colName ignoring case, e.g. "required" and
			// "AGE" match a rule named "REQUIRED_age".
			String sKey = validateName + "_" + colName;
			// Walking from the end keeps indices still to be visited valid after a removal.
			for (int i = vector.size() - 1; i >= 0; i--) {
				ValidateRule rule = (ValidateRule) vector.get(i);
				if ((sKey).equalsIgnoreCase(rule.getName())) {
					vector.remove(rule);
				}
			}
		} else { // 根据列名进行删除，所有校验被删除
			for (int i = vector.size() - 1; i >= 0; i--) {
				ValidateRule rule = (ValidateRule) vector.get(i);
				if (colName.equalsIgnoreCase(rule.getControlto())) {
					vector.remove(rule);
				}
			}
		}
	}

}
