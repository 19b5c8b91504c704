/*
 * Builds an xlsx export batch by batch, keeping only a window of rows in memory. convertData packs
 * an optional header and the data rows into a pair of a header flag and one row list. export turns
 * each String[] into a sheet row, placing it from the row count given to setRowLine and whether a
 * header was already written. Cells are written as numbers when the column format allows it, with
 * one cached style per format. finishAppend must come last: it writes the whole workbook to the
 * stream and then disposes of it.
 */
package com.velvora.awe.export.datagenerators.stream;

import com.velvora.awe.dw.export.datagenerators.HtmlConvertor;
import com.velvora.awe.export.datagenerators.task.AbTaskExport;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Excel(xlsx)流导出：行写入SXSSF工作簿（内存中只保留一个窗口的行），finishAppend写出整个文件
 */
public class ExcelStreamExport extends AbTaskExport implements StreamExport {
	private String[] formats;
	/**
	 * SXSSF keeps the last 500 created rows in memory and flushes older ones to temporary files,
	 * so rows of earlier batches cannot be revisited.
	 */
	private SXSSFWorkbook wb = new SXSSFWorkbook(500);
	private Sheet sheet = wb.createSheet("数据导出");
	private Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
	/**
	 * Becomes 1 once a header row has been written and stays 1, so later batches leave row 0 to
	 * the header.
	 */
	private int headerRows = 0;
	private int rowLine = 0;

	public void setColumFormat(String[] format) {
		this.formats = format;
	}

	public Object convertData(String[] headers, List datas) throws Exception {
		List<Object> result = new ArrayList<Object>();
		if (headers != null) result.add(headers);
		if (datas != null) result.addAll(datas);
		// Element 0 tells export whether the first row of element 1 is the header.
		return new Object[] { headers != null, result };
	}

	public void setRowLine(int rowLine) {
		this.rowLine = rowLine;
	}

	public void export(OutputStream os, Object data) throws Exception {
		Object[] batch = (Object[]) data;
		List rows = (List) batch[1];
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			boolean header = i == 0 && (Boolean) batch[0];
			// Example: a first batch of a header and 3 rows with rowLine 0 puts the header at 0
			// and the rows at 1+0+1-1=1 through 3; a next batch with rowLine 3 and no header
			// starts at 1+3+0-0=4.
			Row excelRow = sheet.createRow(header ? 0 : headerRows + rowLine + i - ((Boolean) batch[0] ? 1 : 0));
			for (int j = 0; j < row.length; j++) {
				Cell cell = excelRow.createCell(j);
				String sCellValue = HtmlConvertor.html2String(row[j]);
				// formats has one entry per exported column; "@" keeps the text
				if (!header && !sCellValue.trim().equals("") && formats != null && j < formats.length && !"@".equals(formats[j])) {
					try {
						cell.setCellValue(Double.parseDouble(sCellValue));
						cell.setCellStyle(getStyle(formats[j]));
						continue;
					} catch (NumberFormatException e) {
					}
				}
				cell.setCellValue(sCellValue);
			}
			if (header) headerRows = 1;
		}
	}

	/**
	 * Styles are cached by format string, so a format used in many cells creates only one style
	 * and data format in the workbook.
	 */
	private CellStyle getStyle(String format) {
		CellStyle style = styles.get(format);
		if (style == null) {
			style = wb.createCellStyle();
			style.setDataFormat(wb.createDataFormat().getFormat(format));
			styles.put(format, style);
		}
		return style;
	}

	public void finishAppend(OutputStream os) throws Exception {
		try {
			wb.write(os);
			os.flush();
		} finally {
			// Runs even if writing fails, so the temporary files SXSSF made are removed.
			wb.dispose();
		}
	}
}
