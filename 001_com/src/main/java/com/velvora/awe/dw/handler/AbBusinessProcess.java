/*
 * Base for data-object handlers that holds one request's state: the objects to process, the data
 * object and its current page, the request, user, application context and configuration. Each is
 * set through a setter before a handler runs. Handlers report through errors and resultInfo as
 * well as return values, and saveTmp falls back to save unless a subclass overrides it.
 */
package com.velvora.awe.dw.handler;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.security.DefaultAppContext;
import com.velvora.awe.Configure;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.context.ASUser;

import javax.servlet.http.HttpServletRequest;

public abstract class AbBusinessProcess implements BusinessProcess
{

	/**
	 * 业务数据对象，对应于给handler处理的数据
	 */
	protected BizObject[] jbos;
	/**
	 * asDataObject对象，在每次请求发生的时候都会被设置
	 */
	protected ASDataObject asDataObject;
	/**
	 * 当前页面信息，在设置asDataObject时取得
	 */
	protected Page asPage;

	/**
	 * 在每次执行handler前，controller将会将request设置进来
	 */
	protected HttpServletRequest request;
	protected DefaultAppContext appContext;
	private Configure configure;

	/**
	 * 每次handler执行的时候，controller会设置这个
	 */
	protected ASUser curUser;

	/**
	 * Filled by subclasses directly, as no setter exists here; exposed through getErrors.
	 */
	protected String errors;

	protected String resultInfo;

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public void setRequest(HttpServletRequest request)
	{
		this.request = request;
	}

	public Configure getConfigure()
	{
		return configure;
	}

	/**
	 * 设置handler对应的配置项
	 */
	public void setConfigure(Configure configure) {
		this.configure = configure;
	}

	public String getResultInfo()
	{
		return resultInfo;
	}
	public DefaultAppContext getAppContext() {
		return appContext;
	}
	public void setAppContext(DefaultAppContext appContext) {
		this.appContext = appContext;
	}
	public void setResultInfo(String resultInfo)
	{
		this.resultInfo = resultInfo;
	}

	public String getErrors()
	{
		return this.errors;
	}

	public ASUser getCurUser()
	{
		return curUser;
	}

	public void setCurUser(ASUser curUser)
	{
		this.curUser = curUser;
	}

	public BizObject[] getObjects()
	{
		return jbos;
	}

	public void setObjects(BizObject[] jbos)
	{
		this.jbos = jbos;
	}

	public ASDataObject getASDataObject()
	{
		return asDataObject;
	}

	public void setASDataObject(ASDataObject asDataObject)
	{
		// Setting the data object also caches its current page, so asPage is current only after
		// this call; a null argument throws here.
		this.asDataObject = asDataObject;
		this.asPage = asDataObject.getCurPage();
	}

	/**
	 * 给bizObject设置属性值
	 * @param bizObject JBO对象
	 * @param attributeNames 属性，用逗号分隔
	 * @throws JBOException JBO异常
	 * @throws Exception 其他异常
	 */
	@Deprecated
	protected void setJboAttributes(BizObject bizObject,String attributeNames) throws JBOException, Exception{
		// Each comma-separated name is both the attribute set and the page parameter read, so
		// "A,B" copies parameter A into attribute A and B into B; asPage must already be set.
		String[] arr = attributeNames.split("\\,");
		if(arr == null) return;
		for (int i = 0; i < arr.length; i++) {
			bizObject.setAttributeValue(arr[i],asPage.getParameter(arr[i]));
		}

	}
	/**
	 * 暂存，默认直接调用save
	 */
	public boolean  saveTmp(BusinessProcessData bpData) throws Exception{
		return save(bpData);
	}

}
