/*
 * Single-method contract taking an Excel file; implementations may throw any exception.
 */
package com.velvora.awe.common.attachment.excel;

import java.io.File;

/**
 * 写入excel内容到数据库
 * 
 */
public interface ExcelWriter {
	public void write(File excelFile) throws Exception;
}
