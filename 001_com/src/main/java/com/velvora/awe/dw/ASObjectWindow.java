package com.velvora.awe.dw;

import com.velvora.awe.control.model.Page;

import javax.servlet.http.HttpServletRequest;

public class ASObjectWindow extends ASDataWindow {
	private static final long serialVersionUID = 1L;
	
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
