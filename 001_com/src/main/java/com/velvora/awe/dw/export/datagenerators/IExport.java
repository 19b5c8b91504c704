package com.velvora.awe.dw.export.datagenerators;

import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 数据导出接口
 * 
 *
 */
public interface IExport {
	
	/**
	 * 转换数据
	 * @param headers 表头
	 * @param datas 数据主体
	 * @return 返回转换后的数据
	 * @throws Exception
	 */
	public abstract Object convertData(String[] headers , List datas) throws Exception;

	/**
	 * 导出转换后的数据
	 * @param filename 输出文件名称
	 * @param convertedData 转换后的数据
	 * @param response 输出响应
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public abstract void export(String filename , Object convertedData, HttpServletResponse response) throws Exception ;
	
	/**
	 * 设置扩展属性
	 */
	public abstract void setExtendAttributes(Hashtable attrs);

	/**
	 * 设置扩展属性
	 */
	public abstract void setExtendAttribute(String name, String value);
}
