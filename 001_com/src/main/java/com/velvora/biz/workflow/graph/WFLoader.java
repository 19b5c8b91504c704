package com.velvora.biz.workflow.graph;

import com.velvora.are.jbo.JBOException;
import com.velvora.biz.workflow.graph.model.BusinessProcess;

/**
 * Loads and persists business processes and their instances. Every method may throw JBOException,
 * so callers must handle it both when loading a definition and when loading an instance.
 */
public interface WFLoader {
	/**加载业务流程
	 * @param processID 业务流程ID
	 * @param processName 业务流程名称
	 * @return 加载的业务流程
	 * */
	public BusinessProcess loadWorkFlow(String processID,String processName) throws JBOException;
	
	/**将业务流程持久化
	 * @param process 业务流程对象
	 * */
	public void persistWorkFlow(BusinessProcess process) throws JBOException;
	
	/**加载业务流程实例
	 * */
	public BusinessProcess loadWorkFlowInst(String objectType,String objectNo,String flowNo,String phaseNo) throws JBOException;
	
	/**加载业务流程实例
	 * */
	public BusinessProcess loadWorkFlowInst(BusinessProcess bp,String objectType,String objectNo) throws JBOException;
}
