package com.velvora.awe.dw.ui.keyfilter.jsgenerate;

public interface IKeyFilterBuilder {
	
	/**
	 * 获得返回结果
	 * @param searchUrl 获得下拉列表的URL地址
	 * @param dono 主键值
	 * @return 返回结果
	 */
	public String getResult(String searchUrl, String dono) throws Exception;
}
