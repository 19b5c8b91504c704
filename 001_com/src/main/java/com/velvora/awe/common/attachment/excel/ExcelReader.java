package com.velvora.awe.common.attachment.excel;

import java.io.File;

/**
 * 读取excel内容并显示
 * 
 */
public interface ExcelReader {
	/**
	 * 获取表头（根据是否使用excel标题返回）
	 */
	public String[] getHeader();
	/**
	 * 获取数据
	 */
	public String[][] getDatas();
	/**
	 * 读取excel内容
	 */
	public void read(File excelFile) throws Exception;
	/**
	 * 获取总行数
	 * @return
	 */
	public int getRowCount();
}
