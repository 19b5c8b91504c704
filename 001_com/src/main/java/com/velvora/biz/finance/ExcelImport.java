/*
 * Imports the values of a financial report from an .xls workbook. run finds the report, either by
 * the given reportNo or by looking up the record for object, scope and date. read then checks the
 * matching sheet's header against the report, updateReport copies cell values into its rows, and
 * the report is saved. Header and file problems are returned as messages, and SUCCESS marks a
 * completed import. Malformed data rows throw instead.
 */
package com.velvora.biz.finance;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.manage.NameManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelImport {
	public static final String SUCCESS = "SUCCESS";
	
	private String objectType;
	private String objectNo;
	private String reportScope;
	private String reportDate;
	private String reportNo;
	private String filePath;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public void setObjectNo(String objectNo) {
		this.objectNo = objectNo;
	}

	public void setReportScope(String reportScope) {
		this.reportScope = reportScope;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public void setReportNo(String reportNo) {
		this.reportNo = reportNo;
	}

	public ExcelImport(String reportNo) {
		this.reportNo = reportNo;
	}
	
	public ExcelImport() {

	}

	public ExcelImport(String objectType, String objectNo,
			String reportScope, String reportDate) {
		this.objectType = objectType;
		this.objectNo = objectNo;
		this.reportScope = reportScope;
		this.reportDate = reportDate;
	}

	/**
	 * Returns a message instead of throwing when the stream is not a readable workbook.
	 */
	public String run(InputStream is) throws Exception{
		HSSFWorkbook excel = null;
		try {
			excel = new HSSFWorkbook(is);
		} catch (IOException e) {
			ARE.getLog().debug(e);
			return "文件不符合Excel规范";
		}
		// Without a report number, the record is looked up by object type, number, scope and date,
		// leaving out the two named report kinds. A missing record throws rather than returning a
		// message.
		if (StringX.isSpace(reportNo)) {
			String sSql = "select ReportNo,ReportName from O where "
					+ "ObjectType = :ObjectType and "
					+ "ObjectNo = :ObjectNo and "
					+ "ReportScope = :ReportScope and "
					+ "ReportDate = :ReportDate and "
					+ "ReportName not in ('报表说明', '客户资产与负债明细') "
					+ "order by ModelNo";
			BizObjectQuery bq = JBOFactory.createBizObjectQuery(
					"jbo.finasys.REPORT_RECORD", sSql);
			bq.setParameter("ObjectType", objectType)
			  .setParameter("ObjectNo", objectNo)
			  .setParameter("ReportScope", reportScope)
			  .setParameter("ReportDate", reportDate);
			BizObject bo = bq.getSingleResult(false);
			if (bo == null) {
				throw new IllegalArgumentException("财务报表不存在[" + objectType + "-"
						+ objectNo + "-" + reportScope + "-" + reportDate + "]");
			}
			String sResult = read(new Report(bo.getAttribute("ReportNo").getString()), excel);
			if(!SUCCESS.equals(sResult))return sResult;
		} else {
			return read(new Report(reportNo), excel);
		}
		return SUCCESS;
	}

	public String run() throws Exception {
		// Returns a message for a missing path or file. The stream is closed whatever run(is)
		// returns or throws.
		if (filePath == null){
			return "未给定Excel文件";
		}
		
		File file = new File(filePath);
		if (!file.exists()) {
			return "Excel文件" + filePath +"不存在";
		}
		
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			return run(is);
		} finally {
			if(is != null)
				try {
					is.close();
				} catch (IOException e) {}
		}

	} 
	
	private String read(Report report, HSSFWorkbook excel) throws Exception {
		// The sheet is found by the report's name, so the sheet name must match exactly.
		HSSFSheet sheet = excel.getSheet(report.ReportName);
		if(sheet == null){
			return "Excel文件中缺失["+report.ReportName+"]";
		}
		// Cell A1 must hold text. A missing first row or cell throws, and POI also throws for a
		// numeric cell.
		HSSFCell cell = sheet.getRow(0).getCell(0);
		String[] titles = cell.getStringCellValue().split(" >> ");
		// size 必须为5，依次为：客户名称 >> 报表日期 >> 报表口径 >> ... 单位：报表单位 >> 报表类型
		if (titles.length != 5) {
			return "报表" + report.ReportName + "头信息不符合规范";
		}
		//校验客户名称
		String sCustomerName = NameManager.getCustomerName(report.ObjectNo);
		if(!titles[0].equals(sCustomerName)){
			return "Excel中的客户名称["+titles[0]+"]与报表的客户名称["+sCustomerName+"]不符";
		}
		//校验报表日期
		if(!titles[1].equals(report.ReportDate)){
			return "Excel中的报表日期["+titles[1]+"]与报表的报表日期["+report.ReportDate+"]不符";
		}
		//校验报表口径
		String sReportScope =  CodeManager.getItemName("ReportScope", report.ReportScope);
		if (!titles[2].equals(sReportScope)) {
			return "Excel中的报表口径["+titles[2]+"]与报表的报表口径["+sReportScope+"]不符";
		}
		//校验报表类型
		if (!titles[4].equals(report.ModelType)) {
			return "Excel中的报表类型["+titles[4]+"]与报表的报表类型["+report.ModelType+"]不符";
		}
		//校验报表单位
		String sReportUnit = CodeManager.getItemName("ReportUnit", report.ReportUnit);
		// Part 3 must contain " 单位：". The text after it is the unit name, and text after any
		// second such marker is ignored.
		String[] title3s = titles[3].split(" 单位：");
		if (title3s.length < 2) {
			return "Excel中的报表单位缺失";
		}
		if (!title3s[1].equals(sReportUnit)) {
			return "Excel中的报表单位["+title3s[1]+"]与报表的报表口径["+sReportUnit+"]不符";
		}
		
		// The update time is set and the report saved only after every header check passes and all
		// rows are read.
		updateReport(report, sheet);
		report.UpdateTime = StringFunction.getTodayNow();
		report.save();
		return SUCCESS;
	}

	// 数据列从3开始取值; the cells hold display values (ExportExcel), turned back into internal values
	private void updateReport(Report report, HSSFSheet sheet) {
		HSSFRow row = null;
		// 指向EXCEL数据源的行
		int i = 2;
		// 指向报表模版的行
		int j = 0;
		// Data begin on the third sheet row (index 2), which maps to template row 0. Reading stops
		// at the first missing row or once every template row has been filled.
		int iLimit = (report.DisplayMethod.equals("1") || report.DisplayMethod.equals("3"))
				? report.ReportRows.length : report.ReportRows.length - report.ReportRows.length / 2;
		while (j < iLimit && (row = sheet.getRow(i)) != null) {
			if (report.DisplayMethod.equals("1")) {
				// size至少应该是4，取sourceCol[2]、[3]
				if (row.getLastCellNum() < 4) {
					throw new IllegalArgumentException("报表["+report.ReportName+"]Excel应有4列数据");
				}
				// Each numeric cell becomes text such as "1234.0" before convertDisplayToValue
				// turns it into the stored value for the row's RowDimType.
				report.ReportRows[j].ColValue[0] = report.convertDisplayToValue(String.valueOf(row.getCell(2)
						.getNumericCellValue()), report.ReportRows[j].RowDimType);
				report.ReportRows[j].ColValue[1] = report.convertDisplayToValue(String.valueOf(row.getCell(3)
						.getNumericCellValue()), report.ReportRows[j].RowDimType);
			} else if (report.DisplayMethod.equals("3")) {
				// size至少应该是3，取sourceCol[2]
				if (row.getLastCellNum() < 3) {
					throw new IllegalArgumentException("报表["+report.ReportName+"]Excel应有3列数据");
				}
				// Only ColValue[1] is filled in this layout; ColValue[0] keeps its loaded value.
				report.ReportRows[j].ColValue[1] = report.convertDisplayToValue(String.valueOf(row.getCell(2)
						.getNumericCellValue()), report.ReportRows[j].RowDimType);
			} else {
				// size至少应该是8
				// sourceCol[2]、[3]写入当前行，sourceCol[6]、[7]写入报表后半部分对应行
				if (row.getLastCellNum() < 8) {
					throw new IllegalArgumentException("报表["+report.ReportName+"]Excel应有8列数据");
				}
				// Two-panel layout: cells 2 and 3 go to row j with the order reversed. Cells 6 and
				// 7 go to row j plus half the template, so with 40 template rows sheet row 2 fills
				// rows 0 and 20.
				// With an odd number of rows the last sheet row holds only the right-hand item.
				if (j < report.ReportRows.length / 2) {
				report.ReportRows[j].ColValue[1] = report.convertDisplayToValue(String.valueOf(row.getCell(2)
						.getNumericCellValue()), report.ReportRows[j].RowDimType);
				report.ReportRows[j].ColValue[0] = report.convertDisplayToValue(String.valueOf(row.getCell(3)
						.getNumericCellValue()), report.ReportRows[j].RowDimType);
				}
				report.ReportRows[j + report.ReportRows.length / 2].ColValue[1] = report.convertDisplayToValue(String
						.valueOf(row.getCell(6).getNumericCellValue()), report.ReportRows[j + report.ReportRows.length / 2].RowDimType);
				report.ReportRows[j + report.ReportRows.length / 2].ColValue[0] = report.convertDisplayToValue(String
						.valueOf(row.getCell(7).getNumericCellValue()), report.ReportRows[j + report.ReportRows.length / 2].RowDimType);
			}
			i++;
			j++;
		}
	}
}
