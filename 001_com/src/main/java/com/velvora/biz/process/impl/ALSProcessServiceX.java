/*
 * Records and moves workflow process instances. startProcessInst reads the flow catalog for the
 * initial phase, looks that phase up in the flow model, then saves a PROCESS_INST row and a first
 * PROCESS_WORKITEM row built from it. Task actions, next users, commits, withdrawals and returns
 * are handed to FlowTask, which works on the shared Sqlca. The JBO transaction and Sqlca are
 * fetched lazily from the inherited context and cached in fields. bom, query and bo are also
 * instance fields, which every method overwrites. Only a transaction this instance created itself
 * (isNewTX) is ever committed or rolled back by it.
 */
package com.velvora.biz.process.impl;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.log.Log;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.DBKeyHelp;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.process.AbstractProcessService;
import com.velvora.biz.process.data.ProcessObject;
import com.velvora.biz.process.data.TaskListCatalog;
import com.velvora.biz.process.util.PSUserObject;
import com.velvora.biz.workflow.FlowPhase;
import com.velvora.biz.workflow.FlowTask;
import com.velvora.context.ASUser;
import com.velvora.core.json.JSONException;
import com.velvora.core.json.JSONObject;
import com.velvora.core.object.ResultObject;
import com.velvora.core.util.CommonUtil;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ALSProcessServiceX extends AbstractProcessService {
	
	/**
	 * JBO names for the flow catalog (InitPhase, FlowName), the per-phase model, the process
	 * instance and its work items; startProcessInst uses them in this order.
	 */
	private static final String FLOW_CATALOG_JBO 		= "jbo.sys.FLOW_CATALOG";
	private static final String FLOW_MODEL_JBO 			= "jbo.sys.FLOW_MODEL";
	private static final String PROCESS_INST_JBO 		= "jbo.sys.PROCESS_INST";
	private static final String PROCESS_WORKITEM_JBO 	= "jbo.sys.PROCESS_WORKITEM";

	/**
	 * Cached SQL transaction taken from the context key CONTEXTNAME_SQLCA by getSqlca or set by
	 * setSqlca; it stays null until the first lookup finds one.
	 */
	private Transaction Sqlca = null;
	private JBOTransaction tx = null;
	/**
	 * True only when getTx or setTx created the transaction here; commitTx and rollbackTx act only
	 * when it is true.
	 */
	private boolean isNewTX   = false;
	private JBOFactory factory = JBOFactory.getFactory();
	/**
	 * Scratch objects shared by all methods; each call replaces them, so their values mean nothing
	 * between calls.
	 */
	private BizObjectManager bom = null;
	private BizObjectQuery query = null;
	private BizObject bo = null;

	private Log logger = ARE.getLog();

	/**
	 * Starts an instance in the flow's initial phase and returns a one-element list describing the
	 * new work item. objects is a JSON string, e.g.
	 * {"S_BizObject":{"ObjectNo":"A1","ObjectType":"Apply"}} gives ObjectNo A1, ObjectType Apply
	 * and ApplyType "" (missing nodes default to ""). The whole string is also stored as the work
	 * item's RelativeData.
	 */
	public List<ProcessObject> startProcessInst(
			String processDefID, String userID, String objects)
			throws Exception {
		String sUserName = "", sOrgID = "", sOrgName = "",
			   sFlowName = "", sPhaseName = "", sPhaseType = "", sPhaseNo = "";
		String sObjectNo = "", sObjectType = "", sApplyType = "";
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();

		try {
			bom = factory.getManager(FLOW_CATALOG_JBO);
			query = bom.createQuery("FlowNo=:FlowNo").setParameter("FlowNo", processDefID);
			bo = query.getSingleResult();
			sPhaseNo = bo.getAttribute("InitPhase").getString();
			sFlowName = bo.getAttribute("FlowName").getString();
			
			// The initial phase is needed both for the flow-model lookup and as the new instance's
			// PhaseNo, so a blank or whitespace-only value aborts the call before anything is
			// written.
			if (sPhaseNo == null || sPhaseNo.trim().equals("")) {
				logger.error("审批流程" + processDefID + "没有初始化阶段编号");
				throw new Exception("审批流程" + processDefID + "没有初始化阶段编号");
			}
			
			// objects is checked only after the catalog read but still before any row is saved, so
			// a null or empty value writes nothing.
			if (objects == null || "".equals(objects)) {
				logger.error("com.velvora.biz.process.impl.ALSProcessService.startProcessInst: RelativeData not set ObjectNo/ObjectType!");
				throw new Exception("com.velvora.biz.process.impl.ALSProcessService.startProcessInst: RelativeData not set ObjectNo/ObjectType!");
			}
			
			JSONObject object = new JSONObject(objects);
			sObjectNo = CommonUtil.getNodeValue(object, "S_BizObject.ObjectNo", "");
			sObjectType = CommonUtil.getNodeValue(object, "S_BizObject.ObjectType", "");
			sApplyType = CommonUtil.getNodeValue(object, "S_BizObject.ApplyType", "");

			// The starting user's name and organisation are copied onto the instance row, so it
			// does not depend on later user lookups.
			PSUserObject user = PSUserObject.getUser(userID);
			sUserName = user.getUserName();
			sOrgID = user.getOrgID();
			sOrgName = user.getOrgName();
			
			// The phase name and type come from the model row keyed by both FlowNo and PhaseNo,
			// because phase numbers are looked up within a flow.
			bom = factory.getManager(FLOW_MODEL_JBO);
			query = bom.createQuery("FlowNo = :FlowNo and PhaseNo = :PhaseNo");
			query.setParameter("FlowNo", processDefID);
			query.setParameter("PhaseNo", sPhaseNo);
			bo = query.getSingleResult();
			sPhaseName = bo.getAttribute("PhaseName").getString();
			sPhaseType = bo.getAttribute("PhaseType").getString();
			
			bom = factory.getManager(PROCESS_INST_JBO);
			// The manager joins the shared transaction before newObject, so the insert belongs to
			// the same unit of work that rollbackTx undoes on failure.
			this.getTx().join(bom);
			bo = bom.newObject();
			bo.getAttribute("ObjectNo").setValue(sObjectNo);
			bo.getAttribute("ObjectType").setValue(sObjectType);
			bo.getAttribute("ApplyType").setValue(sApplyType);
			bo.getAttribute("PhaseType").setValue(sPhaseType);
			bo.getAttribute("FlowNo").setValue(processDefID);
			bo.getAttribute("FlowName").setValue(sFlowName);
			bo.getAttribute("PhaseNo").setValue(sPhaseNo);
			bo.getAttribute("PhaseName").setValue(sPhaseName);
			bo.getAttribute("OrgID").setValue(sOrgID);
			bo.getAttribute("OrgName").setValue(sOrgName);
			bo.getAttribute("UserID").setValue(userID);
			bo.getAttribute("UserName").setValue(sUserName);
			bo.getAttribute("InputDate").setValue(StringFunction.getTodayNow());

			// The code never sets SerialNo on the instance; it reads it back from bo after this
			// save, for ProcessInstNo and the returned ProcessInstID.
			bom.saveObject(bo);
			
			bom = factory.getManager(PROCESS_WORKITEM_JBO);
			this.getTx().join(bom);
			BizObject boTask = bom.newObject();
			// The work item takes the instance's attribute values first. SerialNo is then given a
			// fresh serial so the work item gets its own key, and ProcessInstNo links it back to
			// the instance.
			boTask.setAttributesValue(bo);
			boTask.getAttribute("SerialNo").setValue(DBKeyHelp.getSerialNo());
			boTask.getAttribute("BegInTime").setValue(StringFunction.getTodayNow());
			boTask.setAttributeValue("ProcessInstNo", bo.getAttribute("SerialNo").getString());
			boTask.setAttributeValue("RelativeData", objects);
			bom.saveObject(boTask);  
			
			// Describes the created work item; ObjectDescribe receives the flow number, not the
			// business object number.
			ProcessObject po = new ProcessObject();		
			po.setProcessDefID(processDefID);	
			po.setProcessDefName(sFlowName);	
			po.setProcessInstID(bo.getAttribute("SerialNo").getString());		
			po.setActivityID(sPhaseNo);						
			po.setActivityName(sPhaseName);					
			po.setTaskID(boTask.getAttribute("SerialNo").getString());		
			po.setUserID(userID);						
			po.setMilestone(sPhaseType);					
			po.setObjectDescribe(processDefID);			

			processObjects.add(po);

			return processObjects;
		} catch (JBOException e) {
			logger.debug("流程启动时出错" + e.getMessage(), e);
			this.rollbackTx();
			throw new Exception("流程启动时出错" + e.getMessage(), e);
		} catch (Exception e) {
			logger.debug("流程启动时出错" + e.getMessage(), e);
			this.rollbackTx();
			throw new Exception("流程启动时出错" + e.getMessage(), e);
		}
	}

	/**
	 * Deletes the instance row first, then every work item whose ProcessInstNo matches, through
	 * Sqlca rather than JBO. It returns "SUCCESS" whenever both statements run without throwing.
	 */
	public String deleteProcessInst(String processInstID) throws Exception {
		Sqlca = this.getSqlca();

		try {
			String sql = "delete from PROCESS_INST where SerialNo=:SerialNo";
			SqlObject so = new SqlObject(sql).setParameter("SerialNo", processInstID);
			Sqlca.executeSQL(so);
			
			sql = "delete from PROCESS_WORKITEM where ProcessInstNo=:ProcessInstNo";
			so = new SqlObject(sql).setParameter("ProcessInstNo", processInstID);
			Sqlca.executeSQL(so);
		} catch (Exception e) {
			logger.debug("删除流程实例出错" + e.getMessage(), e);
			throw new Exception("删除流程实例出错" + e.getMessage(), e);
		}

		return "SUCCESS";
	}

	/**
	 * Returns the SerialNo of the user's open work item for this instance and phase. Open means
	 * EndTime, PhaseAction and PhaseOpinion1 are each null or a single space. It returns "" when
	 * no row matches or a JBOException occurs; that error is logged at debug level only.
	 */
	public String getUnfinishedTaskNo(String processInstID,
			String processDefID, String activityID, String userID) {
		String taskNo = "";

		try {
			bom = factory.getManager(PROCESS_WORKITEM_JBO);
			query = bom.createQuery("ProcessInstNo=:ProcessInstNo and PhaseNo=:PhaseNo and UserID=:UserID " +
									"and (EndTime is null or EndTime = ' ') " +
									"and (PhaseAction is null or PhaseAction = ' ') " +
									"and (PhaseOpinion1 is null or PhaseOpinion1 = ' ')").
					setParameter("ProcessInstNo",processInstID).
					setParameter("PhaseNo",activityID).
					setParameter("UserID",userID);
			
			bo = query.getSingleResult();
			if (bo != null) {
				taskNo = bo.getAttribute("SerialNo").getString();
			} 
		} catch (JBOException e) {
			logger.debug("获取任务编号出错" + e.getMessage(), e);
		}

		return taskNo;
	
	}

	/**
	 * Each choice from FlowTask's choice list becomes both key and value, e.g. ["Agree","Reject"]
	 * gives {Agree=Agree, Reject=Reject}. Duplicate choices collapse into one entry, and HashMap
	 * keeps no order.
	 */
	public Map<String, String> getTaskActions(String processDefID, String taskID, String userID) throws Exception {
		Map<String, String> actions = new HashMap<String, String>();

		try {
			Sqlca = this.getSqlca();

			// FlowTask is built on Sqlca, so a context without one fails here with a clear message
			// instead of failing later inside FlowTask.
			if (Sqlca == null)
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");

			FlowTask flowTask = new FlowTask(taskID, Sqlca);
			String[] choiceList = flowTask.getChoiceList();
			
			for (int i = 0; i < choiceList.length; i++) {
				String choice = choiceList[i];
				actions.put(choice, choice);
			}
		} catch (Exception e) {
			logger.debug("取得提交动作列表出错" + e.getMessage(), e);
			throw new Exception("取得提交动作列表出错" + e.getMessage(), e);
		}

		return actions;
	}

	/**
	 * Passes nextAction to FlowTask.getActionList for the given task and returns its array as is;
	 * any failure is wrapped with a message and rethrown.
	 */
	public String[] getNextOptionalUsers(String processDefID,
			String nextAction, String taskID, String curUserID)
			throws Exception {
		String[] optionList = null;

		try {
			Sqlca = this.getSqlca();

			if (Sqlca == null)
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");

			FlowTask flowTask = new FlowTask(taskID, Sqlca);
			optionList = flowTask.getActionList(nextAction);
		} catch (Exception e) {
			logger.debug("取得下一阶段动作列表出错" + e.getMessage(), e);
			throw new Exception("取得下一阶段动作列表出错" + e.getMessage(), e);
		}

		return optionList;
	}

	/**
	 * commitAction takes the opinion first and the action second, the reverse of this method's
	 * parameter order. The list it returns is never filled.
	 */
	public List<ProcessObject> commitProcessInst(String processDefID,
			String processInstID, String taskID, String nextAction,
			String nextOpinion, String objects) throws Exception {
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();
		
		try {
			Sqlca = this.getSqlca();

			if (Sqlca == null)
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");

			FlowTask flowTask = new FlowTask(taskID, Sqlca);
			flowTask.commitAction(nextOpinion, nextAction);
		} catch (Exception e) {
			logger.debug("提交流程出错" + e.getMessage(), e);
			throw new Exception("提交流程出错" + e.getMessage(), e);
		}

		return processObjects;
	}

	/**
	 * Joins the names of every next phase, each followed by ";", after a fixed label and a space.
	 * Phases A and B give label + " A;B;", and an empty array gives label + " ".
	 */
	public String getNextActivityName(String processDefID, String processInstID,
			String taskID, String nextAction,String nextOpinion) throws Exception {
		String sPhaseInfo = "";
		String sNextPhaseName = "";
		String sNextPhaseNameStr = "";
		
		try {
			Sqlca = this.getSqlca();

			if (Sqlca == null)
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");

			FlowTask flowTask = new FlowTask(taskID, Sqlca);
			FlowPhase[] sFlowPhase = flowTask.getNextFlowPhase(nextOpinion,
					nextAction);

			for (int i = 0; i < sFlowPhase.length; i++) {
				FlowPhase flowPhase = sFlowPhase[i];
				sNextPhaseName = flowPhase.PhaseName;
				sNextPhaseNameStr += sNextPhaseName + ";";
			}

			sPhaseInfo = "下一阶段:"; 
			sPhaseInfo += " " + sNextPhaseNameStr;
		} catch (Exception e) {
			logger.debug("取得下一阶段名称出错" + e.getMessage(), e);
			throw new Exception("取得下一阶段名称出错" + e.getMessage(), e);
		}
		
		return sPhaseInfo;
	}

	public List<TaskListCatalog> getUserTaskListCatalog(String userID,
			String processDefID) {
		return null;
	}

	public String[] getUserProcessInstList(String processDefID,
			String activityID, String milestone, String userID) {
		return null;
	}

	/**
	 * Reclaims a submitted task with FlowTask.takeBack, then reports the task given by taskID as
	 * re-read from PROCESS_WORKITEM. It returns an empty list if that row is not found.
	 */
	public List<ProcessObject> withdraw(String processDefID,
			String processInstID, String taskID, String nextAction,
			String nextOpinion, String objects, String userID) throws Exception {
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();
		
		try {
			Sqlca = this.getSqlca();

			if (Sqlca == null)
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");

			// Joining Sqlca into the JBO transaction makes FlowTask's SQL and the later work-item
			// read share one commit or rollback.
			this.getTx().join(Sqlca);

			ASUser curUser = ASUser.getUser(userID, Sqlca);
			FlowTask curTask = new FlowTask(taskID, Sqlca);
			String sReturnMessage = curTask.takeBack(curUser).ReturnMessage;
			
			// Success is recognised only by an exact match with the success message literal; any
			// other message rolls back and throws.
			if (!sReturnMessage.equals("收回完成")) {
				logger.error("com.velvora.biz.process.impl.ALSProcessService.withdraw: 收回流程出错 " + sReturnMessage);
				this.rollbackTx();
				throw new Exception("com.velvora.biz.process.impl.ALSProcessService.withdraw: 收回流程出错 " + sReturnMessage);
			}
			
			bom = factory.getManager(PROCESS_WORKITEM_JBO);
			this.getTx().join(bom);
			query = bom.createQuery("SerialNo=:SerialNo").setParameter("SerialNo",taskID);
			bo = query.getSingleResult();
			
			if (bo != null) {
				ProcessObject processObject = new ProcessObject();		
				processObject.setTaskID(bo.getAttribute("SerialNo").getString());							//任务编号
				processObject.setActivityID(bo.getAttribute("PhaseNo").getString());						//阶段编号
				processObject.setActivityName(bo.getAttribute("PhaseName").getString());					//阶段名称
				processObject.setMilestone(bo.getAttribute("PhaseType").getString());						//阶段类型
				processObject.setProcessDefID(bo.getAttribute("FlowNo").getString());						//流程编号
				processObject.setProcessDefName(bo.getAttribute("FlowName").getString());					//流程名称
				processObject.setProcessInstID(bo.getAttribute("ProcessInstNo").getString());				//流程实例编号
				processObject.setUserID(bo.getAttribute("UserID").getString());								//用户编号
				
				processObjects.add(processObject);
			}
			
			// If commitTx fails, its RuntimeException is caught below, rolled back again and
			// rewrapped as a checked Exception.
			this.commitTx();
		} catch (Exception e) {
			logger.debug("收回流程出错" + e.getMessage(), e);
			this.rollbackTx();
			throw new Exception("收回流程出错" + e.getMessage(), e);
		}

		return processObjects;
	}

	/**
	 * Returns a task with FlowTask.cancel and reports the work item named by the task's
	 * RelativeSerialNo, not the cancelled task itself.
	 */
	public List<ProcessObject> takeback(String processDefID,String processInstID, String taskID, String nextAction,
			String nextOpinion, String objects, String userID) throws Exception {
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();
		
		try {
			Sqlca = this.getSqlca();

			if (Sqlca == null)
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");
			this.getTx().join(Sqlca);

			ASUser curUser = ASUser.getUser(userID, Sqlca);
			FlowTask curTask = new FlowTask(taskID, Sqlca);
			// RelativeSerialNo is read before cancel runs and is then used to look up the work
			// item that is returned.
			String relativeTaskNo = curTask.RelativeSerialNo;
			String sReturnMessage = curTask.cancel(curUser).ReturnMessage;

			// The literal is on the left, so a null ReturnMessage counts as failure instead of
			// throwing a NullPointerException.
			if (!"退回完成".equals(sReturnMessage)) {
				logger.error("com.velvora.biz.process.impl.ALSProcessService.takeback: 退回流程出错 " + sReturnMessage);
				this.rollbackTx();
				throw new Exception("com.velvora.biz.process.impl.ALSProcessService.takeback: 退回流程出错 " + sReturnMessage);
			}
			
			bom = factory.getManager(PROCESS_WORKITEM_JBO);
			this.getTx().join(bom);
			query = bom.createQuery("SerialNo=:SerialNo").setParameter("SerialNo",relativeTaskNo);
			bo = query.getSingleResult();
			
			if (bo != null) {
				ProcessObject processObject = new ProcessObject();		
				processObject.setTaskID(bo.getAttribute("SerialNo").getString());							//任务编号
				processObject.setActivityID(bo.getAttribute("PhaseNo").getString());						//阶段编号
				processObject.setActivityName(bo.getAttribute("PhaseName").getString());					//阶段名称
				processObject.setMilestone(bo.getAttribute("PhaseType").getString());						//阶段类型
				processObject.setProcessDefID(bo.getAttribute("FlowNo").getString());						//流程编号
				processObject.setProcessDefName(bo.getAttribute("FlowName").getString());					//流程名称
				processObject.setProcessInstID(bo.getAttribute("ProcessInstNo").getString());				//流程实例编号
				processObject.setUserID(bo.getAttribute("UserID").getString());								//用户编号
				
				processObjects.add(processObject);
			}

			this.commitTx();
		} catch (Exception e) {
			logger.debug("退回流程出错" + e.getMessage(), e);
			this.rollbackTx();
			throw new Exception("退回流程出错" + e.getMessage(), e);
		}
		return processObjects;
	}


	public String[] getCoordinatesByDef(String processDefID,
			String runtimeDefinitionID, String phaseNo) throws Exception {
		return null;
	}

	public String getFlowProperty(String processDefID, String taskID,
			String statePropertyId) throws Exception {
		return null;
	}

	public String getNextState(String processDefID, String processInstID,
			String taskID, String nextAction, String nextOpinion)
			throws Exception {
		return null;
	}

	/**
	 * Reads one property of a phase found by FlowNo and PhaseNo. It first looks up property as a
	 * key in the PhaseProperty JSON; a known name in the chain below then overrides that with a
	 * column value. The result is null if the phase is missing or any exception occurs.
	 */
	public String getActivityProperty(String processDefID, String taskID,
			String activityID, String property) {
		String propertyValue = null;
		
		try {
			bom = factory.getManager(FLOW_MODEL_JBO);
			query = bom.createQuery("FlowNo=:FlowNo and PhaseNo=:PhaseNo").setParameter("FlowNo",processDefID).setParameter("PhaseNo",activityID);
			bo = query.getSingleResult();
		
			if (bo == null) {
				logger.error("com.velvora.biz.process.impl.ALSProcessService.getActivityProperty: Query error can't find activity define.");
			} else {
				String phaseProperty = bo.getAttribute("PhaseProperty").getString();
				try {
					// A JSON parse failure is only logged and leaves propertyValue null, but the
					// named checks below can still fill it.
					propertyValue = new ResultObject(phaseProperty).getResult(property, "");
				} catch (JSONException e) {
					logger.debug(e.getMessage(), e);
				}
 
				// Names are matched case-insensitively, so "phasename" also returns the PhaseName
				// column.
				if ("PhaseNo".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("PhaseNo").getString();					// 获得阶段编号
				
				if ("PhaseName".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("PhaseName").getString();				// 获得阶段名称
				
				if ("PhaseType".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("PhaseType").getString();				// 获得阶段类型
		
				if ("PhaseDescribe".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("PhaseDescribe").getString();			// 获得阶段描述
				
				if ("PhaseAttribute".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("PhaseAttribute").getString();			// 获得阶段属性(即阶段参数)
			
				// The only case-sensitive match: "unfinishedtaskbutton" will not read Attribute1
				// and keeps the JSON-derived value.
				if ("UnfinishedTaskButton".equals(property))
					propertyValue = bo.getAttribute("Attribute1").getString();				// 待处理任务按钮显示方式
				
				if ("FinishedTaskButton".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("Attribute2").getString();				// 已处理任务按钮显示方式
				
				if ("OpinionRightType".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("Attribute3").getString();				// 意见审签权限类型
				
				if ("OpinionRightPhases".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("Attribute4").getString();				// 审签权限的阶段
				
				if ("OpinionRightRoles".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("Attribute5").getString();				// 有意见审签权限的角色
			
				if ("SelfOpinionPhase".equalsIgnoreCase(property))
					propertyValue = bo.getAttribute("Attribute6").getString();				// 该阶段是否增加自有意见
				
				// SelectStyle is not a column; it is the ActionStyle entry of the profile-style
				// PhaseAttribute string.
				if ("SelectStyle".equalsIgnoreCase(property))
					propertyValue = StringFunction.getProfileString(bo
							.getAttribute("PhaseAttribute").getString(),
							"ActionStyle");
			}
		} catch (JBOException e) {
			logger.debug(e.getMessage(), e);
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
		
		return propertyValue;
	}

	public String restoreTask(String processDefID, String taskID) throws Exception {
		return null;
	}

	public String restoreEndTask(String processDefID, String processInstID) throws Exception {
		return null;
	}

	/**
	 * A failed commit is rolled back and then thrown as an unchecked exception, so callers such as
	 * withdraw do not return normally.
	 */
	private void commitTx(){
		// A transaction picked up from the context, with isNewTX false, is not committed here.
		if (this.tx != null && this.isNewTX) {
			try{	this.tx.commit();	
			}catch (JBOException e){
				try{	this.tx.rollback();
					logger.debug("com.velvora.biz.process.impl.ALSProcessService.commitTx:事务提交异常", e);
				}catch (JBOException je){
					logger.debug("com.velvora.biz.process.impl.ALSProcessService.commitTx:事务回滚异常", je);
				}
				throw new RuntimeException("com.velvora.biz.process.impl.ALSProcessService.commitTx:事务提交异常", e);
			}
		}
	}

	private void rollbackTx(){
		// A rollback failure is only logged, so the exception that led here is the one that
		// propagates.
		if (this.isNewTX && this.tx != null) {
			try{		this.tx.rollback();
			}catch (JBOException je){
				logger.debug("com.velvora.biz.process.impl.ALSProcessService.commitTx:事务回滚异常", je);
			}
		}
	}

	// Reuses the shared "LocalTransaction" if present, otherwise creates and registers a new one
	public JBOTransaction getTx() throws Exception {
		if (this.tx == null)
			this.tx = (JBOTransaction) this.get(CONTEXTNAME_TRANSACTION);

		// A transaction found in the context leaves isNewTX unchanged, so this instance will not
		// commit or roll it back unless it had already created one itself.
		if (this.tx == null) {
			this.tx = JBOFactory.getFactory().createTransaction();
			this.set(CONTEXTNAME_TRANSACTION, tx);
			this.isNewTX = true;
		}
		
		return this.tx;
	}

	/**
	 * A null argument creates a new transaction and marks it as owned. A non-null one is
	 * registered in the context and cached, and isNewTX keeps its earlier value.
	 */
	public void setTx(JBOTransaction tx) throws Exception {
		if(tx == null){
			tx = JBOFactory.getFactory().createTransaction();
			isNewTX = true;
		}
		
		this.set(CONTEXTNAME_TRANSACTION, tx);
		this.tx = tx;
	}

	/**
	 * Returns null if neither setSqlca nor the context supplied a Transaction; the FlowTask-based
	 * methods check for that.
	 */
	public Transaction getSqlca() {
		if (this.Sqlca == null)
			this.Sqlca = (Transaction) this.get(CONTEXTNAME_SQLCA);

		return Sqlca;
	}

	/**
	 * Stores the Transaction in the context as well as the field, so later getSqlca calls and
	 * other context lookups see the same object.
	 */
	public void setSqlca(Transaction sqlca) throws Exception {
		this.set(CONTEXTNAME_SQLCA, sqlca);
		this.Sqlca = sqlca;
	}

	public boolean isNewTX() {
		return isNewTX;
	}

	/**
	 * Changing this flag decides whether commitTx and rollbackTx act on the current transaction.
	 */
	public void setNewTX(boolean isNewTX) {
		this.isNewTX = isNewTX;
	}

	public String[] getCurOptionalUsers(String processDefID,
			String nextAction, String taskID, String curUserID)
			throws Exception {
		return null;
	}

	public ProcessObject commitVote(String processDefID, String processInstID,
			String taskID, String userID, String voteOpinion, String nextOpinion,
			String objects) throws Exception {
		return null;
	}

	public BufferedImage getFlowGraph(String processDefID, String taskID)throws Exception {
		return null;
	}

	public BufferedImage getFlowGraph(String processDefID, String taskID,
			String[] hisActivities) throws Exception {
		return null;
	}

	public String addVote(String processDefID, String taskID, String users)
			throws Exception {
		return null;
	}

	public String removeVote(String processDefID, String taskID, String users)
			throws Exception {
		return null;
	}

	public String getTask(String processDefID, String taskID) {
		return null;
	}

	public String takeTaskFromPool(String processDefID, String taskID, String userID) throws Exception {
		return null;
	}

	public String setProcessObject(String taskID, String ObjectName,
			String ObjectValue) throws Exception {
		return null;
	}

	public String getNextOptionalRole(String processDefID, String nextAction,
			String taskID) throws Exception {
		return null;
	}

	public String getPreActivity(String processDefID, String taskID,
			String activityID) throws Exception {
		return null;
	}

	public Map<String, String> getTaskActions(String processDefID,
			String taskID, String userID, String objects) throws Exception {
		return null;
	}

	public String getCurrentTaskID(String processDefID, String processInstID)
			throws Exception {
		return null;
	}

}
