package com.velvora.biz.process.action;

/**
 * 获得应用系统相关配置信息业务类
 */
public interface BizProcessConfiguration {
	/**
	 * 根据流程编号参数<p>
	 * 返回流程对象实体类路径<br>
	 * @param processDefID 流程定义编号
	 * @return 对象值,当该流程未定义返回默认实体类路径
	 */
	String getBizProcessObjectClaz(String processDefID);
	
	/**
	 * 根据流程编号参数<p>
	 * 返回流程任务实体类路径<br>
	 * @param processDefID 流程定义编号
	 * @return 对象值,当该流程未定义返回默认实体类路径
	 */
	String getBizProcessTaskClaz(String processDefID);
	
	/**
	 * 根据流程编号参数<p>
	 * 返回流程复合任务实体类路径<br>
	 * @param processDefID 流程定义编号
	 * @return 对象值,当该流程未定义返回默认实体类路径
	 */
	String getBizProcessMultiTaskClaz(String processDefID);
	
	/**
	 * 根据流程编号参数<p>
	 * 返回流程意见实体类路径<br>
	 * @param processDefID 流程定义编号
	 * @return 对象值,当该流程未定义返回默认实体类路径
	 */
	String getBizProcessOpinionClaz(String processDefID);
	
	/**
	 * 获得应用系统配置的应用类型
	 * @param processDefID
	 * @return
	 */
	String getBizProcessApplyTypes(String processDefID);
	
	/**
	 * 获得应用系统配置的审批类型
	 * @param processDefID
	 * @return
	 */
	String getBizProcessApproveTypes(String processDefID);
}
