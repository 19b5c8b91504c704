package com.velvora.awe.web.excel;

import java.io.File;

/**
 * 文件说明：excel写入工具 
 *
 */
public interface ExcelWriter {
	
	/**
	 * 往数据库中写入数据
	 * @param excelFile
	 * @throws Exception
	 */
	public void write(File excelFile) throws Exception;
	
}
