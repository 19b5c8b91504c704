/*
 * Carries the outcome of a back-end call as an error code and a result text.
 */
package com.velvora.awe.util;

/**
 * 后台方法调用结果：错误代码（成功时为空）和返回内容
 */
public class JavaMethodReturn {
	private String code;
	private String result;

	public boolean isOk() {
		// Both a null code and an empty code count as success.
		return code == null || code.length() == 0;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
