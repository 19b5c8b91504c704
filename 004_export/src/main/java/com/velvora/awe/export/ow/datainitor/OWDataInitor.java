/*
 * Base for export initializers that keeps the servlet request and the data object a subclass works
 * on. The constructor sets both, and setters allow replacing them later. How the query is prepared
 * is left to each subclass.
 */
package com.velvora.awe.export.ow.datainitor;

import com.velvora.awe.dw.ASDataObject;

import javax.servlet.http.HttpServletRequest;

/**
 * 查询填充数据初始化
 */
public abstract class OWDataInitor implements DataInitor{
	private HttpServletRequest req;
	private ASDataObject asDataObject;
	public HttpServletRequest getReq() {
		return req;
	}
	public void setReq(HttpServletRequest req) {
		this.req = req;
	}
	public ASDataObject getAsDataObject() {
		return asDataObject;
	}
	public void setAsDataObject(ASDataObject asDataObject) {
		this.asDataObject = asDataObject;
	}
	public OWDataInitor(HttpServletRequest req, ASDataObject asDataObject) {
		super();
		this.req = req;
		this.asDataObject = asDataObject;
	}
	@Override
	public abstract void initQuery(String argValues) throws Exception;
}
