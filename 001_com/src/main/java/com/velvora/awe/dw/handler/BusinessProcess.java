package com.velvora.awe.dw.handler;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.security.DefaultAppContext;
import com.velvora.awe.Configure;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.context.ASUser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * BusinessProcess。 业务处理对象。可以对一个数据对象（JBO）或多个数据对象进行操作。
 * 业务处理对象主要分为以下几个部分，增、删、改、查、运行、初始化、其他。
 * 
 */
public interface BusinessProcess {

	/**
	 * 设置当前所有的BizObjects
	 * @param bogs 当前所有的BizObjects
	 */
	void setObjects(BizObject[] bogs);
	
	/**
	 * 增加自定义处理 (执行新增时调用)
	 * 
	 * @param bpData
	 *            业务需要的额外数据
	 * @throws Exception
	 */
	boolean addCustomize(BusinessProcessData bpData) throws Exception;
	
	/**
	 * 编辑自定义处理 (执行编辑时调用)
	 * 
	 * @param bpData
	 *            业务需要的额外数据
	 * @throws Exception
	 */
	boolean editCustomize(BusinessProcessData bpData) throws Exception;

	/**
	 * 保存(更新、删除)。
	 * 
	 * @param bpData
	 *            业务需要的额外数据
	 * @throws Exception
	 */
	boolean save(BusinessProcessData bpData) throws Exception;

	/**
	 * 临时保存(一般用于明细数据)，可只执行add、update、delete的一部分
	 * 
	 * @param bpData
	 *            业务需要的额外数据
	 */
	boolean saveTmp(BusinessProcessData bpData) throws Exception;

	/**
	 * 删除。
	 * @param bpData
	 *            业务需要的额外数据
	 * @throws Exception
	 */
	boolean delete(BusinessProcessData bpData) throws Exception;

	/**
	 * 查询。
	 * 
	 * @param bpData
	 *            业务需要的额外数据
	 */
	boolean query(BusinessProcessData bpData) throws Exception;

	/**
	 * 默认的操作，可以在其中调用自己的业务类
	 * 
	 * @param bpData
	 *            业务需要的额外数据
	 * @throws Exception
	 */
	boolean defaultAction(BusinessProcessData bpData) throws Exception;

	/**
	 * 返回数据对象
	 * 
	 * @return 数据对象
	 */
	BizObject[] getObjects();

	/**
	 * 获得与当前对象相关联的错误信息
	 * 
	 * @return 错误信息
	 */
	String getErrors();

	/**
	 * 获得结果信息。
	 * 
	 * @return 结果
	 */
	String getResultInfo();

	/**
	 * 设置 Manager
	 * 
	 * @param manager
	 *            BizObjectManager
	 */
	public void setManager(BizObjectManager manager);
	
	
	/**
	 * 获得已有的ASDataObject
	 * @return 当前已有的ASDataObject对象
	 */
	public ASDataObject getASDataObject();
	
	/**
	 * 设置ASDataObject
	 * @param asDataObject 设置当前的dataObject
	 */
	public void setASDataObject(ASDataObject asDataObject);
	
	/**
	 * 设置当前操作用户
	 * @param user 当前用户
	 */
	public void setCurUser(ASUser user);
	
	/**
	 * 返回当前操作用户
	 * @return 当前操作用户
	 */
	public ASUser getCurUser();
	
	public void setAppContext(DefaultAppContext appContext);
	
	/**
	 * 获取进行业务操作前，各业务实体的各属性原值,<br> 外层Map的Key为各实体对象,内层Map为各实体对象原值集合，内层Map的key为属性名称.
	 * @return 原值map集合
	 */
	public Map<BizObject,Map<String,Object>>  getOriginalValues();
	
	public void setConfigure(Configure configure);
	
	public void setTransaction(JBOTransaction transaction);
	
	public void setRequest(HttpServletRequest request);
	
	public HttpServletRequest getRequest();
	
}
