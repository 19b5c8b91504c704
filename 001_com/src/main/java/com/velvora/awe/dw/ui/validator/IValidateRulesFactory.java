package com.velvora.awe.dw.ui.validator;

import java.util.Vector;

/**
 * <p>规则工厂</p>
 * <p>根据业务情况取得校验规则</p>
 */
public interface IValidateRulesFactory {
	/**
	 * 获取校验规则
	 */
	public Vector getValidateRules() throws Exception;
}
