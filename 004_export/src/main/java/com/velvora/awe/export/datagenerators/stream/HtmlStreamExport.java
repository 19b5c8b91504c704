/*
 * Writes an export as one HTML table, batch by batch. The first convertData call also emits the
 * page head and opens the table, which the started flag records. Each call adds a bold header row
 * when headers are given and one row per String[] of data. export writes the returned text as
 * UTF-8. finishAppend closes the table only if it was opened.
 */
package com.velvora.awe.export.datagenerators.stream;

import com.velvora.awe.export.datagenerators.task.AbTaskExport;

import java.io.OutputStream;
import java.util.List;

/** HTML表格流导出：首批写出表头，finishAppend结束表格 */
public class HtmlStreamExport extends AbTaskExport implements StreamExport {
	/**
	 * Shared between convertData and finishAppend: set by the first conversion, it decides whether
	 * the closing tags are written.
	 */
	private boolean started = false;

	public Object convertData(String[] headers, List datas) throws Exception {
		StringBuffer result = new StringBuffer();
		if (!started) {
			started = true;
			result.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
			result.append("<style>table{border:1px solid #000; border-collapse:collapse;} td{padding:2px; border:1px solid #000;}</style></head><body>\n<table>\n");
		}
		if (headers != null) {
			result.append("<tr style=\"background-color:#CCC;font-weight:bold;text-align:center;\">\n");
			for (String h : headers) result.append("<td>" + h + "</td>\n");
			result.append("</tr>\n");
		}
		for (int i = 0; datas != null && i < datas.size(); i++) {
			String[] row = (String[]) datas.get(i);
			result.append("<tr>\n");
			for (String v : row) result.append("<td>" + v + "</td>\n");
			result.append("</tr>\n");
		}
		// Returns a StringBuffer; export writes it through toString.
		return result;
	}

	/**
	 * Rows are written in order, so the row count is not needed.
	 */
	public void setRowLine(int rowLine) {
	}

	public void export(OutputStream os, Object data) throws Exception {
		if (data != null) os.write(data.toString().getBytes("UTF-8"));
	}

	public void finishAppend(OutputStream os) throws Exception {
		// If no batch was ever converted, nothing is written, not even an empty table.
		os.write((started ? "</table>\n</body></html>\n" : "").getBytes("UTF-8"));
		os.flush();
	}
}
