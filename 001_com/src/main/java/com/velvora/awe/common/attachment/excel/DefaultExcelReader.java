/*
 * Reads one page of rows from an .xls workbook as string arrays and checks the header against the
 * labels of a business-object class. read loads the attribute labels, validates or fills the
 * header from the first sheet, and counts data rows across all sheets into rowCount. It then skips
 * (curPage-1)*pageSize rows and collects up to pageSize rows, crossing sheet boundaries, into the
 * list that getDatas returns. The lists and the count only grow, so a second call to read adds to
 * the first one's results.
 */
package com.velvora.awe.common.attachment.excel;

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

/**
 * 默认的EXCEL读取器
 *
 */
public class DefaultExcelReader implements ExcelReader {
	private String jboClass;
	private boolean useHeader;
	private int rowCount;
	private int pageSize;
	private int curPage;
	
	/**
	 * Attribute labels of the business-object class; a header cell must equal one of these after
	 * trimming.
	 */
	private ArrayList<String> jboheaderList = new ArrayList<String>();
	/**
	 * Header cells that matched, in sheet order, or all attribute labels when there is no header
	 * row.
	 */
	private ArrayList<String> headerList = new ArrayList<String>();
	/**
	 * Rows of the requested page, each array as long as that row's last cell number.
	 */
	private ArrayList<String[]> dataList = new ArrayList<String[]>();
	
	public DefaultExcelReader(String jboClass,boolean useHeader,int pageSize,int curPage){
		this.jboClass = jboClass;
		this.useHeader = useHeader;
		this.rowCount = 0;
		this.pageSize = pageSize;
		this.curPage = curPage;
	}
	
	public String[] getHeader() { 
		return headerList.toArray(new String[0]);
	}

	public String[][] getDatas() {
		return dataList.toArray(new String[0][0]);
	}
	
	public void read(File excelFile) throws Exception{
		BizObjectManager manager = JBOFactory.getBizObjectManager(jboClass);
		BizObjectClass clazz = manager.getManagedClass();
		setJBOHeader(clazz);
		//获得Excel模板文件
		POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(excelFile));  
		HSSFWorkbook  wb = new HSSFWorkbook (fs);
		int sheetCount = wb.getNumberOfSheets();
		int iStartRow = 0;
		int iStartSheetIndex = 0;
		for(int i=0;i<sheetCount;i++){
			HSSFSheet sheet = wb.getSheetAt(i);
			if(i==0) setHeader(sheet);
			// Only rows that physically exist are counted, and the header row is subtracted per
			// sheet: two sheets of 11 rows each with a header give rowCount 20.
			rowCount += sheet.getPhysicalNumberOfRows()-(useHeader?1:0);
		}
		// A page larger than the data shrinks to it, so pageSize 50 over 20 rows becomes 20; with
		// zero rows pageSize is kept.
		if(pageSize > rowCount && rowCount > 0) pageSize = rowCount;
		int pageCount = (rowCount+pageSize-1)/pageSize;
		// Example: curPage 2, pageSize 10 and a header row skip the first 10 data rows.
		iStartRow = useHeader?1:0;
		int iSkip = (curPage-1)*pageSize;
		int iCount=0;
		// The header offset iStartRow applies to every sheet, matching the per-sheet subtraction
		// in the count.
		for(int k=iStartSheetIndex;k<sheetCount;k++){
			HSSFSheet sheet = wb.getSheetAt(k);
			for(int i=iStartRow;i<=sheet.getLastRowNum();i++){
				HSSFRow row = sheet.getRow(i);
				// Missing rows neither use up the skip count nor appear in the page.
				if(row==null) continue;
				if(iSkip>0){
					iSkip--;
					continue;
				}
				int iColCount = row.getLastCellNum();
				String[] rowData = new String[iColCount];
				for(int j=0;j<iColCount;j++){
					HSSFCell cell = row.getCell(j);
					if(cell==null){
						rowData[j] = "";
						continue;
					}
					// Forcing string type changes the cell in the loaded workbook so that numbers
					// and other values can be read as text.
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					rowData[j] = cell.getStringCellValue();
				}
				dataList.add(rowData);
				iCount++;
				if(iCount >= pageSize){
					return;
				}
			}
		}
	}

	/**
	 * 获取对象的属性
	 * @param clazz
	 */
	private void setJBOHeader(BizObjectClass clazz) {
		// Labels are collected in attribute order.
		for(int i=0;i<clazz.getAttributeNumber();i++){
			jboheaderList.add(clazz.getAttributes()[i].getLabel());
		}
	}

	/**
	 * 获取标题
	 * @param sheet
	 * @throws Exception
	 */
	private void setHeader(HSSFSheet sheet) throws Exception {
		if(useHeader){
			HSSFRow row = sheet.getRow(0);
			if(row!=null){
				StringBuffer erros = new StringBuffer();
				for(int j=0;j<row.getLastCellNum();j++){
					HSSFCell cell = row.getCell(j);
					String sCellValue = "";
					if(cell!=null){
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						sCellValue = cell.getStringCellValue().trim();
					}
					// Every unmatched cell, including blank ones, is gathered so the exception
					// lists all bad headers at once, comma-separated, while matched cells go to
					// headerList.
					if(!jboheaderList.contains(sCellValue)){
						if(erros.length()==0){
							erros.append(sCellValue);
						}else{
							erros.append(","+sCellValue);
						}
					}else{
						headerList.add(sCellValue);
					}
				}
				if(erros.toString().length()>0){
					throw new Exception("无效的表头:"+erros.toString());
				}
			}
		}else{
			// Without a header row the data columns are assumed to follow attribute order.
			headerList.addAll(jboheaderList);
		}
		
	}
	
	public int getRowCount(){
		return rowCount;
	}
}
