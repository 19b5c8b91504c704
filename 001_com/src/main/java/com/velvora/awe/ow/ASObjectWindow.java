/*
 * Binds comma-separated values to a model's query placeholders and fetches one page of business
 * objects from the model's action, using the held page, clamped page size and current page, inside
 * the caller's transaction.
 */
package com.velvora.awe.ow;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.control.model.Page;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ASObjectWindow {

	public boolean readonly;
	private final ASObjectModel model;
	public final Page page;
	private int pageSize;
	private int curPage;
	public void setParameters(String sParameters){
		if(sParameters == null)return;

		String query = model.action.getQuery();
		Pattern p = Pattern.compile(":\\w+");
		Matcher m = p.matcher(query);

		String[] aParameters = sParameters.split(",");
		// Values bind by position: for query "a=:x and b=:y" and "1,2", :x gets "1" and :y gets
		// "2"; extra values or placeholders stay unbound, and split drops trailing empty values.
		for (int i = 0 ; m.find() && i < aParameters.length ; i++) {
			model.action.setParameter(m.group(), aParameters[i]);
		}
	}
	
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	public int getCurPage() {
		// Negative values are reset to zero here, when read.
		if(curPage < 0)curPage = 0;
		return curPage;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageSize() {
		if(pageSize < 0)pageSize = 0;
		return pageSize;
	}
	
	public ASObjectWindow(Page CurPage,ASObjectModel model) {
		this.page = CurPage;
		this.model = model;
	}
	
	public List<BizObject> getResultList(JBOTransaction tx) throws Exception {
		return model.action.getResultList(page,getPageSize(),getCurPage(),tx);
	}
	
}
