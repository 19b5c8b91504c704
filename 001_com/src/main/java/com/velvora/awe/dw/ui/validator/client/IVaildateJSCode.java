package com.velvora.awe.dw.ui.validator.client;

import java.util.Vector;

public interface IVaildateJSCode {
	/**
	 * 根据校验规则产生js校验代码
	 * 
	 * @param webRootPath
	 * @param formName
	 * @param vector
	 * @return
	 */
	public String generate(String webRootPath, String formName, Vector vector);
}
