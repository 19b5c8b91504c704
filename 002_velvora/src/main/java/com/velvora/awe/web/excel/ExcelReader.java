package com.velvora.awe.web.excel;

import java.io.File;

/**
 * 文件说明：excel读取工具
 */
public interface ExcelReader {

	/**
	 * 返回表头信息
	 */
	public String[] getHeader();
	
	/**
	 * 返回excel中的数据
	 */
	public String[][] getDatas();
	
	/**
	 * 读取excel
	 * @param excelFile
	 * @throws Exception 
	 */
	public void read(File excelFile) throws Exception;
	/**
	 * 获取总行数
	 */
	public int getRowCount();
}
