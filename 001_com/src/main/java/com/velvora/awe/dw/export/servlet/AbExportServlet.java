/*
 * Serves a data object's records as a downloadable file. dosubmit reads the serialized data object
 * and has the subclass load its business objects (initJBO) and build the headers and datas
 * (fillHeadAndData). It then hands both to the generator chosen by FileType. The request, the
 * response and the results live in instance fields shared by these steps, so each request runs on
 * its own instance created in doPost. Any step that fails writes a message to the response through
 * error, and dosubmit stops there.
 */
package com.velvora.awe.dw.export.servlet;

import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.export.datagenerators.ExcelExport;
import com.velvora.awe.dw.export.datagenerators.HtmlExport;
import com.velvora.awe.dw.export.datagenerators.IExport;
import com.velvora.awe.dw.export.datagenerators.PdfExport;
import com.velvora.awe.dw.export.datagenerators.TxtExport;
import com.velvora.context.ASUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 业务对象列表导出引擎
 */

public abstract class AbExportServlet extends javax.servlet.http.HttpServlet
{
	protected ASDataObject asDataObject;

	/**
	 * Filled by initJBO and read by fillHeadAndData.
	 */
	protected List listJBO = new ArrayList();

	protected boolean convertCode = false;

	protected HttpServletRequest req;

	protected HttpServletResponse resp;

	/**
	 * 导出文件类型 默认支持html,txt,excel,pdf 可以扩展自定义数据导出引擎
	 */
	protected String exportFileType = "html";

	/**
	 * 导出列名数据
	 */
	protected String[] headers;

	/**
	 * 导出数据 二维数组表上列和行
	 */
	protected List datas = new ArrayList();

	/**
	 * Returns the user of the RuntimeContext kept in the session under "CurARC".
	 */
	protected ASUser getCurUser(HttpServletRequest req)
	{
		RuntimeContext CurARC = (RuntimeContext) req.getSession().
				getAttribute("CurARC");
		return CurARC.getUser();
	}

	protected void dosubmit(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		// These are set first because error writes to resp and subclasses read req in initJBO.
		this.req = req;
		this.resp = resp;

		String sSerializedASD = null;
		if (req.getParameter("SERIALIZED_ASD") == null) {
			error("缺少参数SERIALIZED_ASD");
			return;
		} else {
			sSerializedASD = req.getParameter("SERIALIZED_ASD").toString();
		}

		try {
			this.asDataObject = Component.getDataObject(sSerializedASD);
		} catch (Exception e) {
			error("无法获取序列化SERIALIZED_ASD信息:" + e.getMessage());
			e.printStackTrace();
			return;
		}
		
		// Only the exact value "1" turns code conversion on; any other value, or no parameter at
		// all, leaves it off.
		if (req.getParameter("ConvertCode") != null && req.getParameter("ConvertCode").toString().equals("1"))
		{
			convertCode = true;
		}
		else 
		{
			convertCode = false;
		}
		
		try {
			initJBO();
		} catch (Exception e) {
			error("无法初始化jbo对象:" + e.getMessage());
			e.printStackTrace();
			return;
		}

		try {
			fillHeadAndData();
		} catch (Exception e) {
			error("填充数据失败:" + e.getMessage());
			e.printStackTrace();
			return;
		}

		try {
			IExport exportGenerator = null;

			if (req.getParameter("FileType") != null) {
				exportFileType = req.getParameter("FileType").toString();
			}

			if (exportFileType.equalsIgnoreCase("html")) {
				exportGenerator = new HtmlExport();
			} else if (exportFileType.equalsIgnoreCase("txt")) {
				exportGenerator = new TxtExport();
			} else if (exportFileType.equalsIgnoreCase("excel")
					|| exportFileType.equalsIgnoreCase("xls")) {
				exportGenerator = new ExcelExport();
			} else if (exportFileType.equalsIgnoreCase("pdf")) {
				exportGenerator = new PdfExport();
			} else {
				// An unknown type loads a class by name: FileType "csv" gives
				// com.velvora.eas.exports.datagenerators.csvExport. A missing class ends in the
				// catch below.
				String sClassName = "com.velvora.eas.exports.datagenerators."
						+ exportFileType + "Export";
				exportGenerator = (IExport) Class.forName(sClassName).
						newInstance();
			}

			Object exportdata = exportGenerator.convertData(headers, datas);

			// The file type is used as the extension exactly as given, so DONO "D1" with FileType
			// "xls" yields "D1.xls".
			String sFileName = asDataObject.getDONO() + "." + exportFileType;

			exportGenerator.export(sFileName, exportdata, resp);

			return;
		} catch (Exception e) {
			error("导出数据失败:" + e.getMessage());
			e.printStackTrace();
			return;
		}

	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		// a new exporter per request: it keeps the request's data in its fields
		try {
			// The class needs an accessible no-argument constructor; otherwise the reflective
			// errors are rethrown as a ServletException.
			getClass().newInstance().dosubmit(req, resp);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new ServletException(e);
		}
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		doPost(req, resp);
	}

	protected abstract void fillHeadAndData() throws Exception;

	protected abstract void initJBO() throws Exception;

	/**
	 * Sends the message with a GBK HTML content type; it relies on resp having been set by
	 * dosubmit.
	 */
	protected void error(String info) throws IOException
	{
		resp.setContentType("text/html;charset=GBK");
		resp.getWriter().write(info);
	}

}
