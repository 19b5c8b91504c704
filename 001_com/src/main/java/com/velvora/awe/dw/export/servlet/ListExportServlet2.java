/*
 * Exports the rows behind a serialized list data object as html, txt, csv, xls, pdf or a class
 * looked up by type name. The request's SERIALIZED_ASD parameter restores the data object, and
 * calPageCount sizes the query in pages of GPageSize rows. Zero or one page is written straight to
 * the response by directExport. More pages are each queried and appended to a temp file in the
 * configured download directory, then zipped and recorded as a finished download task. The fields
 * curPage, pageCount and rowCount carry state between these steps, and initJBO must run before
 * fillHeadAndData on every page.
 */
package com.velvora.awe.dw.export.servlet;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.Configure;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.export.datagenerators.AbExport;
import com.velvora.awe.dw.export.datagenerators.CsvExport;
import com.velvora.awe.dw.export.datagenerators.ExcelExport;
import com.velvora.awe.dw.export.datagenerators.HtmlExport;
import com.velvora.awe.dw.export.datagenerators.PdfExport;
import com.velvora.awe.dw.export.datagenerators.TxtExport;
import com.velvora.awe.dw.export.datagenerators2.AbExport2;
import com.velvora.awe.dw.export.datagenerators2.CsvExport2;
import com.velvora.awe.dw.export.datagenerators2.ExcelExport2;
import com.velvora.awe.dw.export.datagenerators2.HtmlExport2;
import com.velvora.awe.dw.export.datagenerators2.PdfExport2;
import com.velvora.awe.dw.export.datagenerators2.TxtExport2;
import com.velvora.awe.dw.ui.control.Support;
import com.velvora.awe.dw.ui.htmlfactory.CacheFunctionReflectData;
import com.velvora.awe.dw.ui.htmlfactory.HtmlJboSupportor;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlWithASDataObjectGenerator;
import com.velvora.awe.dw.ui.htmlfactory.imp.DefaultListHtmlGenerator;
import com.velvora.awe.task.TaskFactory;
import com.velvora.awe.task.TaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListExportServlet2 extends AbExportServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Zero-based page being exported; initJBO passes it to the query generator, and only page 0
	 * receives the header row.
	 */
	protected int curPage = 0;
	protected int pageCount = 0;
	protected File downLoadDir = null;
	/**
	 * Rows per query page, passed both when counting pages and when fetching them, so the counted
	 * pages match the fetched ones.
	 */
	protected static int GPageSize = 600;//最多每次取出的数据条数
	protected static int ExcelMaxRowCount = 65000;//excel的最大行数
	/**
	 * Compared against rows times columns scaled by 100, i.e. a 1,000,000-cell limit: 60,000 rows
	 * of 20 columns is 1,200,000 cells and turns pdf into csv.
	 */
	protected static int PdfMaxRowCount = 10000;//pdf的最大行数
	/**
	 * Total rows reported by the count query, used only to decide format downgrades for multi-page
	 * exports.
	 */
	protected int rowCount = 0;

	@Override
	protected void dosubmit(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Stored in inherited fields because initJBO and calPageCount read parameters through
		// this.req rather than an argument.
		this.req = req;
		this.resp = resp;
		// The servlet instance keeps curPage between requests, so it must restart at 0 or the page
		// loop would skip pages and the header would be dropped.
		curPage = 0;
		if (req.getParameter("SERIALIZED_ASD") == null) {
			error("缺少参数SERIALIZED_ASD");
			return;
		}

		String sSerializedASD = req.getParameter("SERIALIZED_ASD").toString();
		try {
			asDataObject = Component.getDataObject(sSerializedASD);
		} catch (Exception e) {
			error("无法获取序列化SERIALIZED_ASD信息:" + e.getMessage());
			e.printStackTrace();
			return;
		}

		// Only the exact value "1" enables code-to-label translation in fillHeadAndData; absence
		// or any other value disables it.
		if (req.getParameter("ConvertCode") != null
				&& req.getParameter("ConvertCode").toString().equals("1"))
			convertCode = true;
		else
			convertCode = false;

		String sDownLoadDir = "";
		try {
			Configure curConfig = Configure.getInstance(req.getSession()
					.getServletContext());
			sDownLoadDir = curConfig.getConfigure("DWDownloadFilePath");
			// The second existence check catches a directory that mkdirs could not create, since
			// mkdirs's result is ignored.
			File fileSS = new File(sDownLoadDir);
			if (!fileSS.exists())
				fileSS.mkdirs();
			downLoadDir = new File(sDownLoadDir);
			if (!downLoadDir.exists()) {
				error(downLoadDir + "目录不存在");
				return;
			}
		} catch (Exception e) {
			error("无法获得下载目录:" + e.getMessage());
			e.printStackTrace();
			return;
		}

		try {
			// Fills pageCount and rowCount, which the branch below depends on.
			calPageCount();
		} catch (Exception e) {
			error("计算页数出错:" + e.getMessage());
			e.printStackTrace();
			return;
		}

		// Without FileType, the inherited default type stays in effect.
		if (req.getParameter("FileType") != null) {
			exportFileType = req.getParameter("FileType").toString();
		}
		// The CheckExportPage session flag, keyed by the request's rand parameter, is set only
		// after directExport returns without throwing; failures here are logged but not passed to
		// error().
		if (pageCount <= 1) {
			// 一页内容的导出
			try {
				directExport(asDataObject.getDONO() + "." + exportFileType,
						req, resp);
				req.getSession().setAttribute(
						"CheckExportPage" + req.getParameter("rand"), "1");
				System.out.println("set session:CheckExportPage"
						+ req.getParameter("rand"));
			} catch (Exception e) {
				e.printStackTrace();
				ARE.getLog().error("导出失败" + e.toString());
			}
		} else {
			// This hook runs before the size checks, so a type it picks can still be forced to csv
			// below.
			resetExportFileType();

			long lCount = rowCount * asDataObject.Columns.size();
			ARE.getLog().trace(
					"rowCount=" + rowCount + ",colcount="
							+ asDataObject.Columns.size() + ",lcount= "
							+ lCount);
			if (lCount > 100L * PdfMaxRowCount
					&& exportFileType.equalsIgnoreCase("pdf"))// pdf每次最大导出行数
				exportFileType = "csv";
			else if (rowCount > ExcelMaxRowCount // excel每次最大导出行数
					&& (exportFileType.equalsIgnoreCase("excel") || exportFileType
							.equalsIgnoreCase("xls")))
				exportFileType = "csv";

			Random rand = new Random();
			// Normalized here because write2TempFile matches only "xls", not "excel".
			if (exportFileType.equalsIgnoreCase("excel")
					|| exportFileType.equalsIgnoreCase("xls")) {
				exportFileType = "xls";
			}
			// The leading slash lets the same name join both the absolute directory path and the
			// configured path string used for the zip and task.
			String sFileName0 = "/" + asDataObject.getDONO() + "_temp_"
					+ rand.nextInt(999999999) + "." + exportFileType;
			String sFileName = downLoadDir.getAbsolutePath() + sFileName0;

			ARE.getLog().info(
					"======导出" + exportFileType + ":" + sFileName0);
			// The task is registered before any page is written, pointing at the zip path; if
			// registration fails nothing is written.
			String sUserID = getCurUser(req).getUserID();
			//注册任务
			TaskInfo taskInfo = TaskFactory.createTaskInfo("FileDownLoad",
					"文件下载", "", sUserID, sUserID, "file", sDownLoadDir
							+ sFileName0 + ".zip");
			String sTaskID = "";
			try{
				sTaskID=TaskFactory.getTaskAction().registTask(taskInfo);
			}catch(Exception e){
				e.printStackTrace();
				error("注册任务失败:" + e.getMessage());
				return;
			}
			
			// Each pass queries page curPage and appends it to the same temp file; progress uses
			// integer division, so finishing page 3 of 8 logs 300/8 = 37%. Any page failure ends
			// the request without finishing the task.
			while (curPage < pageCount) {
				try {
					write2TempFile(sFileName, req);
					++curPage;
					ARE.getLog().info(
							"EXP_" + asDataObject.getDONO() + ",完成"
									+ (curPage * 100) / pageCount + "%");
				} catch (Exception e) {
					error("输出出现错误:" + e.getMessage());
					e.printStackTrace();
					return;
				}
			}// end while(curPage<pageCount)
			try {
				// zipFileEx deletes the temp file once it has been zipped, leaving only the .zip
				// that the task points at.
				zipFileEx(sDownLoadDir + sFileName0, sDownLoadDir + sFileName0 + ".zip");
				//完成任务
				TaskFactory.getTaskAction().finishTask(sTaskID, true);

				// The encoding must be set before getWriter is called, or the Chinese message
				// would be written in the container's default charset.
				resp.setCharacterEncoding("GBK");
				req.getSession().setAttribute(
						"CheckExportPage" + req.getParameter("rand"), "1");
				resp.getWriter()
				.println(
						"<span style='font-size:12px;' >数据已经导出，请到工作台上的“我的下载”中查看，编号为："+sTaskID+"。</span>");
				
			} catch (Exception e) {
				e.printStackTrace();
				error("完成任务失败:" + e.getMessage());
			}

		}// end 导出为temp文件
	}

	// 如果要在导出执行前对文件类型进行重新设置
	protected void resetExportFileType() {
	}

	// 单页数据直接导出到响应
	protected void directExport(String fileName, HttpServletRequest req,
			HttpServletResponse response) throws Exception {
		// initJBO fetches the current page into listJBO, and fillHeadAndData turns it into headers
		// and datas, so this order is required.
		initJBO();
		// 准备数据
		fillHeadAndData();

		AbExport exportGenerator = null;

		// Type names match case-insensitively; any other type is loaded by name as <type>Export2
		// and cast to AbExport, and a missing class throws to dosubmit's catch.
		if (exportFileType.equalsIgnoreCase("html"))
			exportGenerator = new HtmlExport();
		else if (exportFileType.equalsIgnoreCase("txt"))
			exportGenerator = new TxtExport();
		else if (exportFileType.equalsIgnoreCase("csv"))
			exportGenerator = new CsvExport();
		else if (exportFileType.equalsIgnoreCase("xls")
				|| exportFileType.equalsIgnoreCase("excel")) {
			exportGenerator = new ExcelExport();
			((ExcelExport) exportGenerator).setColumFormat(getColumnFormats(asDataObject.Columns));
		} else if (exportFileType.equalsIgnoreCase("pdf"))
			exportGenerator = new PdfExport();
		else {
			String sClassName = "com.velvora.eas.exports.datagenerators."
					+ exportFileType + "Export2";
			exportGenerator = (AbExport) Class.forName(sClassName).newInstance();
		}
		
		// curPage is 0 on this path, so the header row is always included.
		Object exportdata = exportGenerator.convertData(curPage == 0 ? headers
				: null, datas);
		exportGenerator.export(fileName, exportdata,response);
		exportdata = null;
		datas.clear();
	}
	
	/**
	 * Builds one Excel cell format per column whose COLVISIBLE and ISINUSE are both "1", in column
	 * order; returns null when there are no columns.
	 */
	protected String[] getColumnFormats(Vector columns){
		if (columns==null)
			return null;

		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++) {
			ASColumn column = (ASColumn) columns.get(i);
			if (!"1".equals(column.getAttribute("COLVISIBLE")) || !"1".equals(column.getAttribute("ISINUSE")))
				continue;

			String sCheckFormat = column.getAttribute("COLCHECKFORMAT");
			// Check format 2 gives two grouped decimals, 1, 3 and 4 give text "@", and 5 gives a
			// grouped integer.
			if(sCheckFormat.equals("2"))
				result.add("#,##0.00");
			else if(sCheckFormat.equals("1") || sCheckFormat.equals("3") || sCheckFormat.equals("4"))
				result.add("@");
			else if(sCheckFormat.equals("5"))
				result.add("#,##0");
			else{
				// Numeric codes above 10 mean code minus 10 decimals, so 13 gives "#,##0.000";
				// codes of 10 or less such as 0 or 7 give "#,##0", and non-numeric codes fall back
				// to text "@".
				int iDot=0;
				try{
					int iCheckFValue =Integer.parseInt(sCheckFormat);
					if(iCheckFValue > 10)
						iDot = iCheckFValue - 10;

					String sDotCheck = "";
					for(int ii=0;ii<iDot;ii++)
						sDotCheck +="0";
					if(sDotCheck.length() >0){
						result.add("#,##0."+sDotCheck);
					}else result.add("#,##0");
				}catch(Exception e){
					result.add("@");
				}
			}
		}

		return result.toArray(new String[0]);
	
	}

	// 为了打包，生成大数据量导出的临时文件
	protected void write2TempFile(String tempFileName,
			HttpServletRequest req) throws Exception {
		// Same preparation as directExport, but each call handles one page and the AbExport2
		// generator appends to the temp file instead of the response.
		initJBO();
		// 准备头和数据
		fillHeadAndData();

		AbExport2 exportGenerator = null;
		if (exportFileType.equalsIgnoreCase("html"))
			exportGenerator = new HtmlExport2();
		else if (exportFileType.equalsIgnoreCase("txt"))
			exportGenerator = new TxtExport2();
		else if (exportFileType.equalsIgnoreCase("csv"))
			exportGenerator = new CsvExport2();
		else if (exportFileType.equalsIgnoreCase("xls")) {
			exportGenerator = new ExcelExport2();
			((ExcelExport2) exportGenerator).setColumFormat(getColumnFormats(asDataObject.Columns));
		} else if (exportFileType.equalsIgnoreCase("pdf")) {
			exportGenerator = new PdfExport2();
			((PdfExport2) exportGenerator).setCurPage(curPage);
		} else {
			String sClassName = "com.velvora.eas.exports.datagenerators2."
					+ exportFileType + "Export2";
			exportGenerator = (AbExport2) Class.forName(sClassName).newInstance();
		}
		// Page 0 holds the header at row 0 and 600 data rows after it, so page 1 starts at 601 and
		// page 2 at 1201.
		if (curPage == 0)
			// 第一行为首行
			exportGenerator.setStartRow(0);
		else
			// 后续页的起始行
			exportGenerator.setStartRow(GPageSize * curPage + 1);
		// With pageCount 3, only page 2 is flagged as last, letting the generator finish the file.
		exportGenerator.setLastPage(curPage == pageCount - 1);
		Object exportdata = exportGenerator.convertData(curPage == 0 ? headers
				: null, datas);

		datas.clear();
		exportGenerator.export(tempFileName, exportdata);

		exportdata = null;
	}

	@Override
	protected void fillHeadAndData() throws Exception {
		// Builds datas as one String array per fetched row, aligned with headers through
		// getDisplayColumnNames.
		Vector vColumns = asDataObject.Columns;
		if (vColumns == null)
			throw new Exception("没有可导出的字段");
		datas.clear();

		// 填数据
		String[] aDisplayColumnNames = getDisplayColumnNames(vColumns);
		if (this.listJBO != null) {
			// Each entry is a flat code table read as pairs (code, label, code, label…), hence the
			// step of two in the lookup below.
			String[][] sCodeArray = new String[aDisplayColumnNames.length][];
			for (int j = 0; j < aDisplayColumnNames.length; j++) {
				ASColumn column = asDataObject.getColumn(aDisplayColumnNames[j]);
				sCodeArray[j] = Support.getCodes(column
						.getAttribute("COLEDITSOURCE"), column
						.getAttribute("COLEDITSOURCETYPE"));
			}
			for (int i = 0; i < this.listJBO.size(); i++) {
				BizObject obj = (BizObject) this.listJBO.get(i);
				Hashtable virtualFieldValues = new Hashtable();
				// Computed virtual values for this row take precedence over stored attributes with
				// the same name.
				CacheFunctionReflectData.setVirtualFieldValues(obj,
						asDataObject, virtualFieldValues);
				String[] data = new String[aDisplayColumnNames.length];

				for (int j = 0; j < aDisplayColumnNames.length; j++) {
					String sValue = "";
					if (virtualFieldValues.containsKey(aDisplayColumnNames[j]))
						sValue = virtualFieldValues.get(aDisplayColumnNames[j])
								.toString();
					else {
						int iIndex = obj.indexOfAttribute(aDisplayColumnNames[j]);
						if (iIndex < 0)
							sValue = "";
						else {
							DataElement de = obj.getAttribute(iIndex);
							if (de.isNull())
								sValue = "";
							else if (de.getType() == DataElement.INT) {
								DecimalFormat decimalFormat = new DecimalFormat(
										"####");
								sValue = decimalFormat.format(de.getInt());
							} else if (de.getType() == DataElement.LONG)
								sValue = (new java.text.DecimalFormat("####"))
										.format(de.getLong());
							else if (de.getType() == DataElement.DOUBLE) {
								// Decimals come from the column's ColCheckFormat: "2" gives two, a
								// number above 10 gives that number minus 10 (e.g. "14" gives
								// "####.0000"), and anything else gives none.
								int iDot = 0;
								String sCheckFormat = asDataObject
										.getColumnAttribute(de.getName(),
												"ColCheckFormat");
								if (sCheckFormat.equals("2"))
									iDot = 2;
								try {
									int iCheckFValue = Integer
											.parseInt(sCheckFormat);
									if (iCheckFValue > 10)
										iDot = iCheckFValue - 10;
								} catch (Exception e) {
								}

								String sDotCheck = "";
								for (int ii = 0; ii < iDot; ii++)
									sDotCheck += "0";
								if (sDotCheck.length() > 0)
									sDotCheck = "." + sDotCheck;

								java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat(
										"####" + sDotCheck);
								sValue = decimalFormat.format(de.getDouble());
							} else
								sValue = de.getString();

							// Translation applies only to stored values, after formatting, and the
							// first matching code wins; unmatched values are kept as is.
							if (convertCode) {
								if (sCodeArray[j] != null) {
									for (int iI = 0; iI < sCodeArray[j].length; iI += 2) {
										if (sCodeArray[j][iI].equals(sValue)) {
											sValue = sCodeArray[j][iI + 1];
											break;
										}
									}
								}
							}// convertcode
						}
					}
					if (sValue == null)
						sValue = "";
					// Empty and null values become an HTML space for every export type.
					if (sValue.equals(""))
						sValue = "&nbsp;";//空值转换为html空格
					data[j] = sValue;
				}

				virtualFieldValues.clear();
				virtualFieldValues = null;
				datas.add(data);
			}

			// Emptying and dropping listJBO makes the next page depend on a fresh initJBO; if it
			// was null, datas stays empty.
			this.listJBO.clear();
		}// if(listJBO!=null)
		this.listJBO = null;
	}

	/**
	 * Returns names of columns with isinuse and colvisible both "1"; headers collects their
	 * colheader values at the same positions.
	 */
	protected String[] getDisplayColumnNames(Vector vColumns) {
		ArrayList result = new ArrayList();
		ArrayList headlist = new ArrayList();

		for (int i = 0; i < vColumns.size(); i++) {
			ASColumn column = (ASColumn) vColumns.get(i);
			if (!column.getAttribute("isinuse").equals("1")
					|| !column.getAttribute("colvisible").equals("1"))
				continue;

			result.add(column.getAttribute("colname"));
			headlist.add(column.getAttribute("colheader"));
		}

		headers = (String[]) headlist.toArray(new String[0]);
		return (String[]) result.toArray(new String[0]);
	}

	@Override
	protected void initJBO() throws Exception {
		if (req.getParameter("ArgValues") == null)
			throw new Exception("缺少参数ArgValues");
		String sArgValues = req.getParameter("ArgValues").toString();
		// Reinterprets the parameter's characters as ISO-8859-1 bytes and decodes those bytes as
		// GB18030.
		sArgValues = new String(sArgValues.getBytes("ISO-8859-1"), "GB18030");

		// 过滤
		if (asDataObject.getFilterCustomWhereClauses() != null) {
			asDataObject.appendJboWhere(" and "
					+ asDataObject.getFilterCustomWhereClauses()
							.getWhereClauses(asDataObject, req));
		}
		ListHtmlGenerator gl = null;
		// A configured class that extends DefaultListHtmlGenerator gets constructor parameters and
		// a new JBO transaction; any other class is cast to ListHtmlWithASDataObjectGenerator and
		// throws if it is neither.
		if (asDataObject.getDataQueryClass() != null
				&& asDataObject.getDataQueryClass().length() != 0) {
			Object queryObj = Class.forName(asDataObject.getDataQueryClass())
					.newInstance();
			if (queryObj instanceof DefaultListHtmlGenerator) {
				DefaultListHtmlGenerator list3 = (DefaultListHtmlGenerator) queryObj;
				list3.initConstructParams(asDataObject, "i", sArgValues,
						GPageSize, curPage,req);
				list3.beforeRun(JBOFactory.createJBOTransaction());
				gl = list3;
			} else {
				ListHtmlWithASDataObjectGenerator list2 = (ListHtmlWithASDataObjectGenerator) queryObj;
				list2.initBasicParams(asDataObject, sArgValues,GPageSize, curPage,req);
				gl = list2;
			}
		} else
			gl = new DefaultListHtmlGenerator(asDataObject, "i", sArgValues,
					GPageSize, curPage,req);

		// Only generators implementing HtmlJboSupportor expose fetched rows; with others, listJBO
		// keeps its current value.
		gl.run(null);
		if (gl instanceof HtmlJboSupportor) {
			listJBO = ((HtmlJboSupportor) gl).getSearchedDataList();
		}
	}

	/**
	 * Builds the same generator as initJBO, fixed at page 0, and asks it to count rather than
	 * fetch rows.
	 */
	protected void calPageCount() throws Exception {
		if (req.getParameter("ArgValues") == null)
			throw new Exception("缺少参数ArgValues");
		String sArgValues = req.getParameter("ArgValues").toString();
		sArgValues = new String(sArgValues.getBytes("ISO-8859-1"), "GB18030");

		// 过滤
		if (asDataObject.getFilterCustomWhereClauses() != null) {
			asDataObject.appendJboWhere(" and "
					+ asDataObject.getFilterCustomWhereClauses()
							.getWhereClauses(asDataObject, req));
		}

		ListHtmlGenerator gl = null;
		if (asDataObject.getDataQueryClass() != null
				&& asDataObject.getDataQueryClass().length() != 0) {
			Object queryObj = Class.forName(asDataObject.getDataQueryClass())
					.newInstance();
			if (queryObj instanceof DefaultListHtmlGenerator) {
				DefaultListHtmlGenerator list3 = (DefaultListHtmlGenerator) queryObj;
				list3.initConstructParams(asDataObject, "i", sArgValues,
						GPageSize, 0,req);
				list3.beforeRun(JBOFactory.createJBOTransaction());
				gl = list3;
			} else {
				ListHtmlWithASDataObjectGenerator list2 = (ListHtmlWithASDataObjectGenerator) queryObj;
				list2.initBasicParams(asDataObject, sArgValues, GPageSize, 0,req);
				gl = list2;
			}
		} else
			gl = new DefaultListHtmlGenerator(asDataObject, "i", sArgValues,
					GPageSize, 0,req);

		gl.calPageCount(null);
		pageCount = gl.getPageCount();
		rowCount = gl.getRowCount();

	}

	/**
	 * Writes the source file as a single DEFLATED entry named by its base name; the finally block
	 * closes both streams and deletes the source even when copying fails.
	 */
	protected static void zipFileEx(String sourceFileName, String zipFileName)
			throws IOException {
		File file = new File(sourceFileName);
		ZipOutputStream os = new ZipOutputStream(new FileOutputStream(
				zipFileName));
		FileInputStream fs = null;
		try {
			ZipEntry ze = new ZipEntry(file.getName());
			ze.setMethod(ZipEntry.DEFLATED);
			os.putNextEntry(ze);

			fs = new FileInputStream(file);
			byte[] buff = new byte[1024];
			int n = 0;
			// read returns -1 at end of file, which ends the loop.
			while ((n = fs.read(buff, 0, buff.length)) > 0) {
				os.write(buff, 0, n);
			}
			os.closeEntry();
		} finally {
			if (fs != null)
				fs.close();
			os.close();
			file.delete();
		}
	}
}
