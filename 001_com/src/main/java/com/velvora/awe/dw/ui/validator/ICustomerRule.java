package com.velvora.awe.dw.ui.validator;

import java.util.Hashtable;

/**
 * <p>自定义规则接口</p>
 */
public interface ICustomerRule {
	/**
	 * 根据敲定参数校定数据
	 * @param value
	 * @param params
	 */
	public String valid(String value,Hashtable params) throws Exception;
}
