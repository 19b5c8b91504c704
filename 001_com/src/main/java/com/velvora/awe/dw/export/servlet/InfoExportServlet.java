/*
 * Exports one business object as a two-column table of properties and values. initJBO deserializes
 * the object from SERIALIZED_JBO into listJBO. fillHeadAndData turns each visible, in-use column,
 * in sortno order, into a row of header and value, and the base class renders the rows.
 */
package com.velvora.awe.dw.export.servlet;

import com.velvora.are.jbo.BizObject;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.ui.control.Support;
import com.velvora.awe.dw.ui.htmlfactory.CacheFunctionReflectData;
import com.velvora.awe.util.ObjectConverts;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 信息明细导出
 */

public class InfoExportServlet extends AbExportServlet
{
	private static final long serialVersionUID = 1L;

	protected void fillHeadAndData() throws Exception
	{
		// Only the first deserialized object is used; initJBO adds exactly one.
		BizObject obj = (BizObject) listJBO.get(0);

		Vector vColumns = asDataObject.Columns;
		if (vColumns == null) {
			throw new Exception("没有可导出的字段");
		}

		// 按列的sortno排序
		Collections.sort(vColumns, new ASColumnSortor());

		datas.clear();
		// virtual columns (functions of other columns) are no attributes of the object
		Hashtable<Object, Object> virtualFieldValues = new Hashtable<Object, Object>();
		CacheFunctionReflectData.setVirtualFieldValues(obj, asDataObject, virtualFieldValues);
		for (int i = 0; i < vColumns.size(); i++) {
			ASColumn column = (ASColumn) vColumns.get(i);
   		    
			// A column is exported only if both colvisible and isinuse are "1"; any other column
			// gives no row.
			if (column.getAttribute("colvisible").equals("1")
					&& column.getAttribute("isinuse").equals("1")) {
				String sName = column.getAttribute("colname");
				// A computed virtual value takes precedence over the object's stored attribute of
				// the same name.
				String sValue = virtualFieldValues.containsKey(sName) ? virtualFieldValues.get(sName).toString()
						: obj.getAttribute(sName).getString();
				// Codes are replaced by their titles only when ConvertCode=1 and the column has
				// both a non-empty edit source type and a non-empty edit source.
				if(convertCode && column.getAttribute("COLEDITSOURCETYPE") != null && column.getAttribute("COLEDITSOURCETYPE").length() > 0 
						&& column.getAttribute("COLEDITSOURCE") != null && column.getAttribute("COLEDITSOURCE").length() > 0)
				{
					sValue = Support.getCodeTitle(column.getAttribute("COLEDITSOURCE"),column.getAttribute("COLEDITSOURCETYPE"),sValue,"");
				}
				// One row per field: the header text goes in the first cell and the value in the
				// second.
				String[] data = { column.getAttribute("colheader"), sValue };
				datas.add(data);
			}
		}

		headers = new String[] { "属性", "值" };
	}

	protected void initJBO() throws Exception
	{
		if (req.getParameter("SERIALIZED_JBO") == null) {
			throw new Exception("缺少参数SERIALIZED_JBO");
		} else {
			listJBO.add(ObjectConverts.getObject(req.getParameter(
					"SERIALIZED_JBO").toString()));
		}
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{

		// Creates a fresh InfoExportServlet for each request, because the exporter keeps that
		// request's data in its fields.
		new InfoExportServlet().dosubmit(req, resp);
		return;
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		doPost(req, resp);
	}

}
