package com.velvora.awe.dw.ui.actions;

import com.velvora.are.jbo.BizObject;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.handler.BusinessProcessData;

/**
 *
 * 业务动作接口
 *
 */
public interface IDataAction
{
	/**
	 * 业务接口 (本方法是框架iframe上通过http请求的方式调用的)，
	 * 执行完以后需要返回给当前页面一个json数据实体（适用于在框架里面的应用）
	 * @param jboXml String 业务数据封送
	 * @param asdName String 显示模型Aso文件名
	 * @param iPosition String 业务处理中的流程节点 0保存前行为 1保存中行为 2保存后行为
	 * @param data BusinessProcessData业务处理类数据返回模型类，用以整合Dw和Bp之间数据传递
	 * 比如出错信息，或者用户选择的值，对用户互动场景应该比较管用
	 * @return boolean 返回当前动作执行结果，失败返回false，成功返回true
	 * @throws Exception 
	 */
	public boolean  run(String jboXml, String asdName,String iPosition,BusinessProcessData data) throws Exception;
	
	/**
	 * 业务接口 (本方法不是通过http请求的方式调用的，不需要返回json数据实体)
	 * 
	 * @param bizObject
	 * @param asDObject
	 * @param iPosition
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public boolean run(BizObject[] bizObject,ASDataObject asDObject,String iPosition,BusinessProcessData data) throws Exception;
	
	/**
	 * 取得业务对象数组
	 * @return
	 */
	public BizObject[] getBizObjects();
	
	/**
	 * 取得动作消息文本(比如异常），没有就为空字符串
	 * @return String
	 */
	public String getErrors();
	
	/***
	 * 取得返回结果信息
	 * @return
	 */
	public String getResultInfo();
	
	/**
	 * 取得显示模型
	 * @return
	 */
	public ASDataObject getAsObj();
}
