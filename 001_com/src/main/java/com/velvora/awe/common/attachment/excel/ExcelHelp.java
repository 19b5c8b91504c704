/*
 * Holds the import settings given through its setters and runs an Excel import with them.
 * importExcel passes jboClass, the header flag and sameDeal to a DefaultExcelWriter, applies
 * displayCode, writes the file at path, and returns "SUCCESS,count" or "FAIL,message" instead of
 * throwing.
 */
package com.velvora.awe.common.attachment.excel;

import com.velvora.are.ARE;

import java.io.File;

/**
 * excel文件帮助类
 *
 */
public class ExcelHelp {
	
	/**
	 * 相同记录处理方式
	 */
	private String sameDeal;
	public String getSameDeal() {
		return sameDeal;
	}

	public void setSameDeal(String sameDeal) {
		this.sameDeal = sameDeal;
	}

	/**
	 * 是否包含表头
	 */
	private String includeHeader;
	
	/**
	 * 指定导入类
	 */
	private String jboClass;
	
	/**
	 * excel路径
	 */
	private String path;
	
	/**
	 * 码表ID，如果数据为码表的显示内容，则会给数据对象赋值时转换成码表的CodeNo，codeNo格式如下：Attribute1/Code1@Attribute2/Code2 例如：CustomerType/CCS0001@ProductGroup/PG0023
	 */
	private String displayCode;
	public void setDisplayCode(String displayCode){
		this.displayCode=displayCode;
	}
	
	public String getDisplayCode(){
		return this.displayCode;
	}

	public String getIncludeHeader() {
		return includeHeader;
	}

	public void setIncludeHeader(String includeHeader) {
		this.includeHeader = includeHeader;
	}

	public String getJboClass() {
		return jboClass;
	}

	public void setJboClass(String jboClass) {
		this.jboClass = jboClass;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 导入excel
	 * @return
	 * @throws Exception
	 */
	public String importExcel() throws Exception{
		try {
			// Only the exact string "1" enables the header row; null or any other value reads row
			// 0 as data.
			DefaultExcelWriter writer = new DefaultExcelWriter(jboClass, "1".equals(includeHeader),sameDeal);
			writer.setDisplayCode(displayCode);
			File excelFile = new File(path);
			writer.write(excelFile);
			
			return "SUCCESS,"+writer.getSuccessCount();
		} catch (Exception e) {
			e.printStackTrace();
			ARE.getLog().error("导入excel失败："+e.toString());
			return "FAIL,"+e.toString();
		}
	}
}
