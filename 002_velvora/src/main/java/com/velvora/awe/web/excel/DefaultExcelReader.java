/*
 * Reads one page of rows from an .xls workbook whose columns must match a JBO class's attribute
 * labels. read first collects the labels and checks the first sheet's header row against them. It
 * then counts data rows across all sheets and walks the sheets in order, skipping the rows of
 * earlier pages and keeping up to pageSize rows as string arrays. The results are read afterwards
 * through getHeader, getDatas and getRowCount, whose lists are filled only by read.
 */
package com.velvora.awe.web.excel;

import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;

/**
 * 文件说明：excel读取工具类
 *
 */
public class DefaultExcelReader implements ExcelReader {

	// JBO类名
	private String jboClass;
	
	// 是否包含表头
	private boolean useHeader;
	
	/**
	 * rowCount is the sum of data rows over every sheet; pageSize and curPage select the 1-based
	 * page that read returns.
	 */
	private int rowCount;
	private int pageSize;
	private int curPage;
	/**
	 * JBO属性列表
	 */
	private ArrayList<String> jboheaderList = new ArrayList<String>();
	
	/**
	 * Excel表头属性列表
	 */
	private ArrayList<String> headerList = new ArrayList<String>();
	
	/**
	 * 列数据
	 */
	private ArrayList<String[]> dataList = new ArrayList<String[]>();

	/**
	 * @param jboClass
	 * 			JBO的类名
	 * @param useHeader
	 * 			true,包含表头
	 * 			false,不包含表头
	 */
	public DefaultExcelReader(String jboClass, boolean useHeader, int pageSize, int curPage) {
		this.jboClass = jboClass;
		this.useHeader = useHeader;
		this.rowCount = 0;
		this.pageSize = pageSize;
		this.curPage = curPage;
	}
	
	@Override
	public String[] getHeader() {
		return headerList.toArray(new String[0]);
	}
	
	@Override
	public String[][] getDatas() {
		return dataList.toArray(new String[0][0]);
	}
	
	@Override
	public void read(File excelFile) throws Exception {
		BizObjectManager manager = JBOFactory.getBizObjectManager(jboClass);
		BizObjectClass clazz = manager.getManagedClass();
		setJBOHeader(clazz);
		
		try (
			FileInputStream fis = new FileInputStream(excelFile);
		) {
			POIFSFileSystem fs = new POIFSFileSystem(fis);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFSheet sheet;
			// sheet 个数
			int sheetCount = wb.getNumberOfSheets();
			int iStartRow = 0;
			int iStartSheetIndex = 0;
			
			for (int i=0;i<sheetCount;i++) {
				sheet = wb.getSheetAt(i);
				// 设置表头信息
				if (i == 0) {
					setHeader(sheet);
				}
				// Physical rows exclude rows that have never been created. With headers on, one
				// row is subtracted per sheet, because row 0 of every sheet is treated as a
				// header.
				rowCount += sheet.getPhysicalNumberOfRows() - (useHeader ? 1 : 0);
			}
			// Clamps the page to the total, e.g. pageSize 50 with 30 rows becomes 30; when
			// rowCount is 0, pageSize is left unchanged.
			if(rowCount > 0 && pageSize > rowCount) {
				pageSize = rowCount;
			}
			
			//计算本页起始行
			int pageCount = (rowCount + pageSize - 1) / pageSize;
			iStartRow = (useHeader?1:0);
			// Rows of earlier pages are skipped, e.g. curPage 3 with pageSize 20 skips 40 non-null
			// data rows, counting across sheet boundaries.
			int iSkip = (curPage - 1) * pageSize;
			
			//取本页行数据
			int iCount = 0;
			pageLoop:
			for(int k=iStartSheetIndex; k<sheetCount; k++) {
				sheet = wb.getSheetAt(k);
				// Each sheet starts at row 1 when headers are used, so every sheet's first row is
				// left out of the data.
				for (int i = iStartRow; i <= sheet.getLastRowNum(); i++) {
					HSSFRow row = sheet.getRow(i);
					if (row == null) {
						continue;
					}
					if (iSkip > 0) {
						iSkip--;
						continue;
					}
					// getLastCellNum is one past the last cell index, so rows can differ in
					// length; missing cells become empty strings.
					int iColCount = row.getLastCellNum();
					String[] rowData = new String[iColCount];
					for (int j = 0; j < iColCount; j++) {
						HSSFCell cell = row.getCell(j);
						if (cell == null) {
							rowData[j] = "";
							continue;
						}
						// Forcing the string type turns numeric and date cells into text, so every
						// value comes back as a String.
						cell.setCellType(CellType.STRING);
						rowData[j] = cell.getStringCellValue();
					}
					dataList.add(rowData);
					iCount++;
					// The labeled break ends both loops as soon as a full page is collected.
					if(iCount >= pageSize) {
						break pageLoop;
					}
				}
			}
			
		}

	}
	
	/**
	 * Collects the attribute labels, not the attribute names, since these are what the header
	 * cells are matched against.
	 */
	private void setJBOHeader(BizObjectClass clazz){
		for(int i=0;i<clazz.getAttributeNumber();i++){
			jboheaderList.add(clazz.getAttributes()[i].getLabel());
		}
	}
	
	/**
	 * 设置头信息
	 * @param sheet
	 * @throws Exception
	 */
	private void setHeader(HSSFSheet sheet) throws Exception{
		// With a header row, each trimmed cell must equal a JBO label. Unmatched cells, including
		// empty ones, are gathered and reported together in one exception that aborts read.
		// Without a header row, headerList simply takes the JBO labels in attribute order.
		if (this.useHeader) {
			HSSFRow row = sheet.getRow(0);
			// A missing first row leaves headerList empty and raises no error.
			if (row != null) {
				StringBuffer erros = new StringBuffer();
				for (int j = 0; j < row.getLastCellNum(); j++) {
					HSSFCell cell = row.getCell(j);
					String sCellValue = "";
					if (cell != null) {
						cell.setCellType(CellType.STRING);
						sCellValue = cell.getStringCellValue().trim();//去掉首尾空格，兼容处理
					}
					if(!jboheaderList.contains(sCellValue)){
						if (erros.length() == 0) {
							erros.append(sCellValue);
						}else{
							erros.append(","+sCellValue);
						}
					}else{
						headerList.add(sCellValue);
					}
				}
				if (erros.toString().length() > 0) {
					throw new Exception("无效的表头:"+erros.toString());
				}
			}
		} else {
			headerList.addAll(jboheaderList);
		}
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

}
