package com.velvora.awe.dw.ui.htmlfactory;

import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.invoke.GenHtmlInvoker;
import com.velvora.awe.dw.ui.invoke.GenHtmlInvokerFilter;

import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Info-page generator that renders from a plain Hashtable instead of a BizObject.
 */
public abstract class InfoHtmlWithASDataObjectGenerator implements InfoHtmlGenerator{
	/**
	 * ASD模型
	 */
	protected ASDataObject asObj;
	public Hashtable getData() {
		return data;
	}

	/**
	 * 传入来的一些字符串类型的参数
	 */
	protected List<DataElement> params;
	/**
	 * 传入来的一些字符串类型的参数
	 */
	protected String paramstr;
	/**
	 * 控制的状态
	 */
	protected int inputStatus = -10;
	/**
	 * web根的路径
	 */
	protected String webRootPath;
	/**
	 * web的request请求对象
	 */
	protected javax.servlet.http.HttpServletRequest request;

	/*
	 * 数据源
	 */
	protected Hashtable data;

	@Override
	public String getHtmlResult() throws Exception {
		return getHtmlResult("");
	}

	/**
	 * The record to show: each element of the Json object under its upper-cased name, as the
	 * form generator looks values up; null values are left out.
	 */
	public void setResultObject(Json result) {
		data = new Hashtable();
		if (result == null) return;
		for (JsonElement e : result) {
			if (e.getValue() != null) data.put(e.getName().toUpperCase(), e.getValue());
		}
	}

	/**
	 * 设置参数
	 */
	public void setParams(List<DataElement> params) {
		this.params = params;
	}

	/*
	 * 界面的外观id
	 */
	@Override
	public String getHtmlResult(String styleId) throws Exception {
		GenHtmlInvoker invoker = new GenHtmlInvokerFilter();
		// Renders from data, so data must be filled before this call.
		String sResult = invoker.generate(asObj, styleId, data, inputStatus, false, webRootPath);
		// 在JSP显示页面中,替换这个变量的值
		sResult = sResult.replaceAll("\\{dwrowcount\\}", "0");
		// Read after generate, which fills them. substring(1) below drops the leading comma when
		// there is at least one field.
		String[] displayFields = invoker.getDisplayFields();
		StringBuffer sCode = new StringBuffer();
		if (displayFields != null) {
			for (int i = 0; i < displayFields.length; i++) {
				sCode.append(",'" + displayFields[i] + "'");
			}
		}
		// The form index is fixed at 0 here, unlike BaseInfoGenerator, which takes it from
		// formName.
		sResult += "\n<script>DisplayFields[0] = [" + (sCode.length() > 0 ? sCode.substring(1) : "") + "];\n" + "DisplayDONO='" + asObj.getDONO()
				+ "';\n" + "</script>";

		return sResult;
	}

	public void initBasicParams(ASDataObject asObj,String paramstr,String webRootPath,HttpServletRequest request) {	
		this.asObj = asObj;
		this.paramstr = paramstr;
		this.webRootPath = webRootPath;
		this.request =request;
		// Parameters always come from the ASD model; the paramstr argument is only stored.
		setParams(asObj.getParameters());

	}

	@Override
	public void setInputStatus(int inputStatus) {
		this.inputStatus = inputStatus;
	}

	@Override
	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}

	
}
