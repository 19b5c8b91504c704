package com.velvora.awe.dw.export.datagenerators2;

import java.util.Hashtable;
import java.util.List;

/**
 * 数据导出接口
 */
public interface IExport2 {
	
	/**
	 * 转换数据
	 * @param String[] headers列名数组
	 * @param List datas数据列表,datas格式为{{"","",..},{"","",...},...}
	 * @return 格式转换后的数据
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	public Object convertData(String[] headers,List datas) throws Exception;
	
	/**
	 * 保存文件
	 * @param tempFileName 文件名称
	 * @param data 生成的数据结果
	 * @throws Exception
	 */
	public void export(String tempFileName,Object data) throws Exception;
	
	/**
	 * 设置扩展属性集合
	 * @param extendAttributes Hashtable{key,value}
	 */
	public void setExtendAttributes(Hashtable extendAttributes);
	
	/**
	 * 设置扩展属性
	 * @param key
	 * @param value
	 */
	public void setExtendAttribute(String key,String value);
}
