/*
 * Accepts every expression passed to valid without checking it, and logs an info message on each
 * call.
 */
package com.velvora.awe.dw.ui.validator.server;

import com.velvora.are.ARE;
import com.velvora.awe.ui.validator.ServerJSValidation;

public class OWServerJSValidation implements ServerJSValidation {

	@Override
	public boolean valid(String expression) throws Exception {
		// 服务器端表达式校验已停用，一律视为通过
		ARE.getLog(getClass()).info("Server端校验有动态代码注入风险，已停用！");
		return true;
	}

}
