/*
 * Holds import settings supplied through its setters and runs an Excel import with them through
 * DefaultExcelWriter. importExcel reports the outcome as a string instead of throwing. It returns
 * "SUCCESS," plus the writer's success count, or "FAIL," plus the exception text, which it also
 * logs.
 */
package com.velvora.awe.web.excel;

import com.velvora.are.ARE;

import java.io.File;

/**
 * 文件说明：Excel 导入
 *
 */
public class ExcelHelp {
	
	//处理同名处理规则  非：skip（略过）、replace（替换）
	private String sameDeal;

	//是否包含表头
	private String includeHeader;
	
	// 待导入的JBO名称
	private String jboClass;

	//待导入文件所在路径
	private String path;
	
	//设置导入文件是否显示代码，若显示需要设置文件列名和代码的对应关系，不然直接填入文件代码的中文名
	private String displayCode;
	
	public void setDisplayCode(String displayCode) {
		this.displayCode = displayCode;
	}

	public String getDisplayCode() {
		return displayCode;
	}

	public String getSameDeal() {
		return sameDeal;
	}

	public void setSameDeal(String sameDeal) {
		this.sameDeal = sameDeal;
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
	 * @return String
	 * @throws Exception
	 */
	public String importExcel() throws Exception{
		try{
			// Only the exact string "1" turns header handling on; any other value, including null,
			// means the file has no header row.
			DefaultExcelWriter writer = new DefaultExcelWriter(jboClass,"1".equals(includeHeader),sameDeal);
			writer.setDisplayCode(displayCode);
			// A null path makes the File constructor throw, and that exception is caught and
			// reported as FAIL like any other.
			File excelFile = new File(path);
			writer.write(excelFile);
			return "SUCCESS,"+writer.getSuccessCount();//导入excel成功
		}catch(Exception e){
			ARE.getLog(this.getClass()).error("导入excel失败："+e.toString());
			return "FAIL,"+e.toString();//导入excel失败
		}
	}
}
