package com.velvora.awe.dw.ui.page.body;

/**
 * 对取出的字段值进行格式化操作的接口
 *
 */
public interface IFieldFomart {
	/**
	 * 对字段值获取的入口
	 * @param obj : VALUE
	 * @return 格式化后的值
	 */
	public String getFomart(String obj) ;
}
