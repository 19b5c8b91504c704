/*
 * Looks up per-process workflow settings from the code library. Each public getter first calls
 * initBizProcessConfigurationObject, which finds the code-library row whose CodeNo is the fixed
 * configuration code and whose ItemNo is the process definition ID, and stores it in the shared bo
 * field. The getter then reads one column of that row. When no row matches, the four entity-name
 * getters fall back to the default FLOW_* entity names, while the apply and approve type getters
 * return an empty string. Because bom, query, queryFilter and bo are instance fields, every call
 * overwrites the previous lookup.
 */
package com.velvora.biz.process.action;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.log.Log;

/**
 * 获得应用系统相关配置信息业务类
 */
public class BaseBizProcessConfiguration implements BizProcessConfiguration{
	/**
	 * Each constant below names the column of the matched code-library row that holds one setting;
	 * for example, the task entity name is read from ITEMATTRIBUTE.
	 */
	private static final String PROCESSCONFIGURATION_SOURCE_CLASS = "jbo.sys.CODE_LIBRARY";//工作流配置数据来源的JBO实体
	private static final String PROCESSCONFIGURATION_SOURCE_CODENO = "ProcessConfiguration";//工作流配置数据在代码库中的编号
	private static final String PROCESSCONFIGURATION_OBJECT_ATTRIBUTE = "ITEMDESCRIBE";//流程对象数据对应字段
	private static final String PROCESSCONFIGURATION_TASK_ATTRIBUTE = "ITEMATTRIBUTE";//流程任务数据对应字段
	private static final String PROCESSCONFIGURATION_MULTITASK_ATTRIBUTE = "ATTRIBUTE1";//流程复合任务数据对应字段
	private static final String PROCESSCONFIGURATION_OPINION_ATTRIBUTE = "RELATIVECODE";//流程意见数据对应字段
	private static final String PROCESSCONFIGURATION_APPLYTYPE_ATTRIBUTE = "ITEMNAME";//流程的申请业务类型对应字段
	private static final String PROCESSCONFIGURATION_APPROVETYPE_ATTRIBUTE = "BANKNO";//流程的审批业务类型对应字段
	
	/**
	 * These defaults apply only when no configuration row exists, and only for the four
	 * entity-name getters.
	 */
	private static final String PROCESSOBJECT_DEFAULT_CLASS = "jbo.sys.FLOW_OBJECT";//默认流程对象实体
	private static final String PROCESSTASK_DEFAULT_CLASS = "jbo.sys.FLOW_TASK";//默认流程任务实体
	private static final String PROCESSMULTITASK_DEFAULT_CLASS = "jbo.sys.FLOW_MULTITASK";//默认流程复合任务实体
	private static final String PROCESSOPINION_DEFAULT_CLASS = "jbo.sys.FLOW_OPINION";//默认流程意见实体
	
	private JBOFactory factory = JBOFactory.getFactory();
	private BizObjectManager bom;
	private BizObjectQuery query;
	/**
	 * Holds the row from the most recent lookup; each getter reassigns it before reading, so no
	 * value carries over between calls.
	 */
	private BizObject bo;
	private String queryFilter;
	private Log logger = ARE.getLog();
	public String getBizProcessObjectClaz(String processDefID) {
		String bizProcessObjectClaz = "";
		try {
			this.initBizProcessConfigurationObject(processDefID);
			if(bo == null){
				bizProcessObjectClaz = PROCESSOBJECT_DEFAULT_CLASS;
			}else{
				bizProcessObjectClaz = bo.getAttribute(PROCESSCONFIGURATION_OBJECT_ATTRIBUTE).getString();
			}
		} catch (JBOException e) {
			// After a JBOException the method returns the initial empty string, not the default
			// entity name.
			logger.debug("取得业务流程对象JBO出错",e);
		}
		return bizProcessObjectClaz;
	}

	public String getBizProcessTaskClaz(String processDefID) {
		String bizProcessTaskClaz = "";
		try {
			this.initBizProcessConfigurationObject(processDefID);
			if(bo == null){
				bizProcessTaskClaz = PROCESSTASK_DEFAULT_CLASS;
			}else{
				bizProcessTaskClaz = bo.getAttribute(PROCESSCONFIGURATION_TASK_ATTRIBUTE).getString();
			}
		} catch (JBOException e) {
			logger.debug("取得业务流程任务JBO出错",e);
		}
		return bizProcessTaskClaz;
	}

	public String getBizProcessMultiTaskClaz(String processDefID) {
		String bizProcessMultiTaskClaz = "";
		try {
			this.initBizProcessConfigurationObject(processDefID);
			if(bo == null){
				bizProcessMultiTaskClaz = PROCESSMULTITASK_DEFAULT_CLASS;
			}else{
				bizProcessMultiTaskClaz = bo.getAttribute(PROCESSCONFIGURATION_MULTITASK_ATTRIBUTE).getString();
			}
		} catch (JBOException e) {
			logger.debug("取得业务流程复合任务JBO出错",e);
		}
		return bizProcessMultiTaskClaz;
	}

	public String getBizProcessOpinionClaz(String processDefID) {
		String bizProcessOpinionClaz = "";
		try {
			this.initBizProcessConfigurationObject(processDefID);
			if(bo == null){
				bizProcessOpinionClaz = PROCESSOPINION_DEFAULT_CLASS;
			}else{
				bizProcessOpinionClaz = bo.getAttribute(PROCESSCONFIGURATION_OPINION_ATTRIBUTE).getString();
			}
		} catch (JBOException e) {
			logger.debug("取得业务流程意见JBO出错",e);
		}
		return bizProcessOpinionClaz;
	}

	public String getBizProcessApplyTypes(String processDefID) {
		String bizProcessApplyTypes = "";
		try {
			this.initBizProcessConfigurationObject(processDefID);
			// There is no default here: a process without a configuration row yields "".
			if(bo != null){
				bizProcessApplyTypes = bo.getAttribute(PROCESSCONFIGURATION_APPLYTYPE_ATTRIBUTE).getString();
			}
		} catch (JBOException e) {
			logger.debug("取得业务流程意见JBO出错",e);
		}
		return bizProcessApplyTypes;
	}

	public String getBizProcessApproveTypes(String processDefID) {
		String bizProcessApproveTypes = "";
		try {
			this.initBizProcessConfigurationObject(processDefID);
			if(bo != null){
				bizProcessApproveTypes = bo.getAttribute(PROCESSCONFIGURATION_APPROVETYPE_ATTRIBUTE).getString();
			}
		} catch (JBOException e) {
			logger.debug("取得业务流程意见JBO出错",e);
		}
		return bizProcessApproveTypes;
	}

	/**
	 * 根据传入参数构建配置信息BO对象
	 * @param processDefID
	 * @throws JBOException 
	 */
	private void initBizProcessConfigurationObject(String processDefID) throws JBOException {
		bom = factory.getManager(PROCESSCONFIGURATION_SOURCE_CLASS);
		queryFilter = "CodeNo=:codeNo and ItemNo=:processDefID";
		query = bom.createQuery(queryFilter).setParameter("codeNo", PROCESSCONFIGURATION_SOURCE_CODENO).setParameter("processDefID", processDefID);
		// A null result means the process has no configuration row, which is the case every getter
		// tests for.
		bo = query.getSingleResult();
	}
}
