/*
 * Exports a single record: the serialized business object from SERIALIZED_JBO is formatted into
 * one row by RowDisplayFormatter and handed, with that formatter's header, to a generator chosen
 * from the normalized file type. Each stage writes an error message to the response and returns on
 * failure, so a later stage runs only when the earlier ones succeed.
 */
package com.velvora.awe.export.ow.manager;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.log.Log;
import com.velvora.awe.dw.export.datagenerators.ExcelExport;
import com.velvora.awe.dw.export.datagenerators.HtmlExport;
import com.velvora.awe.dw.export.datagenerators.IExport;
import com.velvora.awe.dw.export.datagenerators.PdfExport;
import com.velvora.awe.dw.export.datagenerators.TxtExport;
import com.velvora.awe.export.ow.datainitor.DataInitor;
import com.velvora.awe.export.ow.datainitor.OWInfoDataInitor;
import com.velvora.awe.export.ow.datainitor.RowDisplayFormatter;
import com.velvora.awe.util.ObjectConverts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

public class InfoExportManager extends ExportManager {
	
	private Log log = ARE.getLog(InfoExportManager.class.getName());

	@Override
	public void export() throws ServletException, IOException {
		DataInitor dataInitor = new OWInfoDataInitor(req, getAsDataObject());
		RowDisplayFormatter formatter = null;
		String[] data;
		List<String[]> templist = new ArrayList<String[]>();
		try {
			dataInitor.initQuery(getArgValues());
		} catch (Exception e) {
			error("无法初始化jbo对象!");
			log.error("无法初始化jbo对象:"+e.getMessage(), e);
			return;
		}
		
		try {
			String sJbo = req.getParameter("SERIALIZED_JBO");
			// A missing SERIALIZED_JBO is passed on as an empty string rather than null.
			if (sJbo == null) {
				sJbo = "";
			}
			BizObject rowx = (BizObject) ObjectConverts.getObject(sJbo);
			
			// The formatter is kept so the header used below matches the columns of the formatted
			// row.
			RowDisplayFormatter rdf = new RowDisplayFormatter(getAsDataObject(),isConvertCode());
			formatter = rdf;
			 data = rdf.format(rowx);
			templist.add(data);
			
		} catch (Exception e) {
			error("填充数据失败!");
			log.error("填充数据失败:"+e.getMessage(), e);
			return;
		}
		
		try {
			// No column formats are passed, so an Excel generator gets none set.
			IExport exportGenerator = getExportType(null);
			Object exportdata = exportGenerator.convertData(formatter.getHeader(), templist);
			// The download name is the component's client ID plus the normalized type, e.g. client
			// ID "list1" with FileType "xls" gives "list1.xlsx".
			String sFileName = getFileID() + "." + getExportFileType();
			exportGenerator.export(sFileName, exportdata, resp);
		} catch (Exception e) {
			error("导出数据失败!");
			log.error("导出数据失败:"+e.getMessage(), e);
			return;
		}
	}
	
	/**
	 * csv, excel, xls and xlsx share ExcelExport, the only generator given column formats. Any
	 * other type is loaded by reflection as a class in the datagenerators package named after it,
	 * e.g. "Foo" becomes FooExport, which must implement IExport.
	 */
	protected IExport getExportType(String[] colFormats) throws Exception {
		String exportFileType = getExportFileType();
		IExport exportGenerator = null;
		if ("html".equalsIgnoreCase(exportFileType)) {
			exportGenerator = new HtmlExport();
		}else if ("txt".equalsIgnoreCase(exportFileType)) {
			exportGenerator = new TxtExport();
		}else if ("csv".equalsIgnoreCase(exportFileType)
				|| "excel".equalsIgnoreCase(exportFileType)
				|| "xls".equalsIgnoreCase(exportFileType)
				|| "xlsx".equalsIgnoreCase(exportFileType)) {
			exportGenerator = new ExcelExport();
			if(colFormats != null){
				((ExcelExport)exportGenerator).setColumFormat(colFormats);
			}
		}else if (exportFileType.equalsIgnoreCase("pdf")) {
			exportGenerator = new PdfExport();
		} else {
			String sClassName = "com.velvora.awe.dw.export.datagenerators."	+ exportFileType + "Export";
			exportGenerator = (IExport) Class.forName(sClassName).newInstance();
		}
		return exportGenerator;
	}

}
