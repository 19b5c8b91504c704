package com.velvora.awe.dw;

import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.awe.control.model.Page;

import javax.servlet.http.HttpServletRequest;

public class ASObjectWindow extends ASDataWindow {
	private static final long serialVersionUID = 1L;
	
	private transient ListDataUrl dataUrl;

	public void setDataUrl(ListDataUrl dataUrl) {
		this.dataUrl = dataUrl;
	}

	public ASObjectWindow() {
		super();
	}
	
	public ASObjectWindow(Page CurPage, ASObjectModel dataobjectModel, HttpServletRequest request) throws Exception {
		super(CurPage,dataobjectModel,request);
	}

	/**
	 * The generated HTML is handed to CurPage, not returned to the caller.
	 */
	public void genHTMLObjectWindow(String sArgsValue) throws Exception {
		CurPage.setObjectWindowOutput(super.genHTMLDataWindow(sArgsValue));
	}

	/**
	 * The query parameters of the data url, if one is set, are the window's parameters.
	 */
	public void genHTMLObjectWindow() throws Exception {
		genHTMLObjectWindow(dataUrl == null ? null : dataUrl.getParams());
	}

	/**
	 * Each element of the Json object becomes a parameter of the window's query, named as the
	 * element: the values that find the record of a form.
	 */
	public void genHTMLObjectWindow(Json mapValues) throws Exception {
		if(mapValues != null){
			for(JsonElement e : mapValues){
				setParameter(e.getName(), e.getValue() == null ? "" : e.getValue().toString());
			}
		}
		genHTMLObjectWindow("");
	}

	public void genHTMLObjectWindow(String[][] datas)throws Exception{
	// 每页行数即数据行数
		setPageSize(datas.length);
		CurPage.setObjectWindowOutput(super.genHTMLDataWindow(datas));
	}
	
	/**
	 * Unlike the two-argument form, this leaves the page size unchanged and passes curPage and
	 * rowCount through for paging.
	 */
	public void genHTMLObjectWindow(String[][] datas, int curPage, int rowCount) throws Exception {
		CurPage.setObjectWindowOutput(super.genHTMLDataWindow(datas, curPage, rowCount));
	}
	
}
