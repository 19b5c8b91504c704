/*
 * Implements the process service on top of a workflow engine that uses database tables.
 * startProcessInst reads the flow catalog and model tables and returns the initial phase. The task
 * methods (actions, next users, commit, next phase names, withdraw, cancel) build a FlowTask from
 * a task number and the shared Sqlca transaction and delegate to it. Work items and phase
 * definitions are read through JBO managers kept in fields that every call overwrites. Sqlca and
 * the JBO transaction are fetched lazily from the service's "Sqlca" and "LocalTransaction"
 * entries, and only a transaction this service created is committed or rolled back here.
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
import com.velvora.awe.util.ASResultSet;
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

public class ALSProcessService extends AbstractProcessService {
	/**
	 * JBO manager names passed to factory.getManager to reach the flow catalog, phase definitions,
	 * process instances and work items.
	 */
	private static final String FLOW_CATALOG_JBO     = "jbo.sys.FLOW_CATALOG";
	private static final String FLOW_MODEL_JBO       = "jbo.sys.FLOW_MODEL";
	private static final String PROCESS_INST_JBO     = "jbo.sys.PROCESS_INST";
	private static final String PROCESS_WORKITEM_JBO = "jbo.sys.PROCESS_WORKITEM";
	
	/**
	 * Cached by getSqlca from the "Sqlca" entry. Once it is non-null it stays cached, so a later
	 * change to that entry only takes effect through setSqlca.
	 */
	private Transaction Sqlca = null;
	private JBOTransaction tx = null;
	/**
	 * True only when this service created tx itself (in getTx, or in setTx with null) or setNewTX
	 * set it. commitTx and rollbackTx act only then, leaving a caller-supplied transaction to its
	 * owner.
	 */
	private boolean isNewTX = false;
	
	//BO查询
	private JBOFactory factory = JBOFactory.getFactory();
	/**
	 * The manager, query and result of the latest JBO lookup. Every method that queries overwrites
	 * them, so concurrent calls on one instance would share them.
	 */
	private BizObjectManager bom = null;
	private BizObjectQuery query = null;
	
	private BizObject bo = null;
	private Log logger = ARE.getLog();
	
	/**
	 * 开始流程实例
	 * 返回流程初始阶段的流程对象信息
	 * @param processDefID 流程编号
	 * @param userID 用户ID
	 * @param objects 对象信息{key: value}
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 * @return ProcessObject 当前流程对象信息
	 */
	public List<ProcessObject> startProcessInst(String processDefID,String userID,String objects) throws Exception{
		// Every local starts as "", so a missing catalog or model row leaves the matching field of
		// the returned object empty instead of null.
		String sSql = "";
		String sUserName = "";
		String sOrgID = "";
		String sOrgName = "";
		String sFlowName = "";
		String sPhaseName = "";
		String sPhaseType = "";
		String sPhaseNo = "";
		String sObjectNo = "";
		String sObjectType = "";
		String sApplyType = "";
		
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();
		try {
			Sqlca = this.getSqlca();
			// InitPhase names the phase a new flow starts in. If no catalog row matches, sPhaseNo
			// stays "" and the check below aborts the start.
			sSql = "select InitPhase,FlowName from FLOW_CATALOG where FlowNo = :FlowNo";
			ASResultSet rs = Sqlca.getASResultSet(new SqlObject(sSql).setParameter("FlowNo", processDefID));
			if(rs.next()) {
				sPhaseNo = rs.getString("InitPhase");
				sFlowName = rs.getString("FlowName");
			}
			rs.getStatement().close();
			// A null, empty or whitespace-only initial phase throws. The generic handler below
			// catches this, logs it and rethrows it with its own prefix added.
			if(sPhaseNo == null || sPhaseNo.trim().equals("")) {
				logger.error("审批流程" + processDefID + "没有初始化阶段编号");
				throw new Exception("审批流程" + processDefID + "没有初始化阶段编号");
			}
			
			// objects must be a non-empty JSON string. Each value is read by its path string with
			// "" as the default, so an absent node yields "" rather than an error.
			if(objects == null || "".equals(objects)) {
				logger.error("com.velvora.biz.process.impl.ALSProcessService.startProcessInst: RelativeData not set ObjectNo/ObjectType!");
				throw new Exception("com.velvora.biz.process.impl.ALSProcessService.startProcessInst: RelativeData not set ObjectNo/ObjectType!");
			}else {
				JSONObject object = new JSONObject(objects);
				sObjectNo = CommonUtil.getNodeValue(object, "S_BizObject.ObjectNo", "");
				sObjectType = CommonUtil.getNodeValue(object, "S_BizObject.ObjectType", "");
				sApplyType = CommonUtil.getNodeValue(object, "S_BizObject.ApplyType", "");
				
			}
			
			PSUserObject user = PSUserObject.getUser(userID);
			sUserName = user.getUserName();
			sOrgID = user.getOrgID();
			sOrgName = user.getOrgName();
			
			// Phase name and type come from the model row of the initial phase. A missing row
			// leaves both as "".
			sSql = "select PhaseName,PhaseType from FLOW_MODEL where FlowNo = :FlowNo and PhaseNo = :PhaseNo";
			rs = Sqlca.getASResultSet(new SqlObject(sSql).setParameter("FlowNo", processDefID).setParameter("PhaseNo", sPhaseNo));
			if(rs.next()) {
				sPhaseName = rs.getString("PhaseName");
				sPhaseType = rs.getString("PhaseType");
			}
			rs.getStatement().close();
			
			// Nothing is inserted here, so ProcessInstID and TaskID are empty strings. The
			// milestone carries the phase type.
			ProcessObject po = new ProcessObject();
			po.setProcessDefID(processDefID);
			po.setProcessDefName(sFlowName);
			po.setProcessInstID("");
			po.setActivityID(sPhaseNo);
			po.setActivityName(sPhaseName);
			po.setTaskID("");
			po.setUserID(userID);
			po.setMilestone(sPhaseType);
			po.setObjectDescribe(processDefID);
			processObjects.add(po);
			
		} catch (JBOException e) {
			logger.debug("流程启动时出错" + e.getMessage(),e);
			rollbackTx();
			throw new Exception("流程启动时出错" + e.getMessage(),e);	
		} catch (Exception e) {
			logger.debug("流程启动时出错" + e.getMessage(),e);
			rollbackTx();
			throw new Exception("流程启动时出错" + e.getMessage(),e);	
		}
		
		
		return processObjects;
	}
	
	/**
	 * Returns "SUCCESS" without reading or changing any data.
	 */
	public String deleteProcessInst(String processInstID) throws Exception {
		return "SUCCESS";
	}
	
	/**
	 * 获取用户在指定阶段未完成的任务编号
	 * @param processInstID 流程实例编号
	 * @param processDefID 流程定义编号
	 * @param activityID 阶段编号
	 * @param userID 用户编号
	 * @return 任务编号，未找到时为空串
	 */
	public String getUnfinishedTaskNo(String processInstID, String processDefID, String activityID, String userID) {
		// An open work item is one where EndTime, PhaseAction and PhaseOpinion1 are each null or a
		// single space. A JBOException is only logged, so a failure and "no open task" both return
		// "".
		String taskNo = "";
		try {
			bom = factory.getManager(PROCESS_WORKITEM_JBO);
			query = bom.createQuery("ProcessInstNo=:ProcessInstNo and PhaseNo=:PhaseNo and UserID=:UserID and (EndTime is null or EndTime = ' ') and (PhaseAction is null or PhaseAction = ' ') and (PhaseOpinion1 is null or PhaseOpinion1 = ' ')")
					.setParameter("ProcessInstNo", processInstID).setParameter("PhaseNo", activityID)
					.setParameter("UserID", userID);
			bo = query.getSingleResult();
			if(bo != null) {
				taskNo = bo.getAttribute("SerialNo").getString();
			}
		} catch (JBOException e) {
			logger.debug("获取任务编号出错" + e.getMessage(), e);
		}
		return taskNo;
	}
	
	/**
	 * 任务动作:获取当前任务可选的提交动作列表
	 * @param processDefID  流程ID
	 * @param taskID        任务编号
	 * @param userID        用户编号
	 * @return 动作映射表，键和值均为动作名称
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public Map<String, String> getTaskActions(String processDefID, String taskID, String userID) throws Exception {
		// Each choice maps to itself. Duplicate choices collapse to one entry, and the HashMap
		// keeps no order: choices "A","B","A" give {A=A, B=B}.
		Map<String, String> actions = new HashMap<String, String>();
		String[] choiceList;
		String choice;
		try {
			Sqlca = this.getSqlca();
			// FlowTask is built from Sqlca, so the method fails early with an explicit message
			// when no "Sqlca" entry was set.
			if(Sqlca == null) {
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");
			}
			
			FlowTask flowTask = new FlowTask(taskID, Sqlca);
			choiceList = flowTask.getChoiceList();
			
			for(int i=0;i<choiceList.length;i++) {
				choice = choiceList[i];
				actions.put(choice,choice);
			}
		} catch (Exception e) {
			logger.debug("取得提交动作列表出错" + e.getMessage(), e);
			throw new Exception("取得提交动作列表出错" + e.getMessage(),e);
		}
		return actions;	
	}
	
	/**
	 * 取得某一动作完成可选用户列表
	 * 通过取得合法的动作列表后，根据当前动作，取得动作后所有可选用户列表
	 * @param processDefID  流程ID
	 * @param nextAction    动作编号
	 * @param taskID        任务编号
	 * @param curUserID     用户编号
	 * @return 后继可选用户编号数组
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public String[] getNextOptionalUsers(String processDefID, String nextAction, String taskID, String curUserID) throws Exception {
		String[] optionList = null;
		try {
			Sqlca = this.getSqlca();
			if(Sqlca == null) {
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");
			}
			FlowTask flowTask = new FlowTask(taskID, Sqlca);
			// The option array from FlowTask for the chosen action is returned as is. processDefID
			// and curUserID are not consulted.
			optionList = flowTask.getActionList(nextAction);	
			
		} catch (Exception e) {
			logger.debug("取得下一阶段动作列表出错" + e.getMessage(), e);
			throw new Exception("取得下一阶段动作列表出错" + e.getMessage(),e);
		}
		return optionList;
	}

	/**
	 * 提交流程
	 * @param processDefID    流程定义ID
	 * @param processInstID   流程实例ID
	 * @param taskID          任务编号
	 * @param nextAction      下一动作 如果用户有选择合法动作列表，则需用户提交选择动作,如果没有列表(即只有一个唯一动作)，则为空
	 * @param nextOpinion     提交意见
	 * @param objects         流程对象信息{key:value}
	 * @return 当前流程对象信息
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public List<ProcessObject> commitProcessInst(String processDefID, String processInstID, String taskID, String nextAction,String nextOpinion, String objects)throws Exception {
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();
		try {
			Sqlca = this.getSqlca();
			
			if(Sqlca == null) {
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");
			}
			FlowTask flowTask = new FlowTask(taskID, Sqlca);
			// The commit is done entirely by FlowTask.commitAction. This method neither commits
			// nor rolls back, and the returned list is always empty.
			flowTask.commitAction(nextOpinion, nextAction);
			
		} catch (Exception e) {
			logger.debug("提交流程出错" + e.getMessage(), e);
			throw new Exception("提交流程出错" + e.getMessage(),e);
		}
		return processObjects;
	}
	
	/**
	 * 用来返回即将进入的阶段名称信息
	 * @param processDefID    流程定义ID
	 * @param processInstID   流程实例ID
	 * @param taskID          任务编号
	 * @param nextAction      下一动作 如果用户有选择合法动作列表，则需用户提交选择动作,如果没有列表(即只有一个唯一动作)，则为空
	 * @param nextOpinion     提交意见
	 * @return 下一个阶段以分号隔开的阶段名称
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public String getNextActivityName(String processDefID, String processInstID, String taskID, String nextAction, String nextOpinion) throws Exception {
		String sPhaseInfo = "";
		String sNextPhaseName = "";
    	// Each next phase name is appended with a trailing semicolon: phases "A" and "B" give
    	// "下一阶段: A;B;", and no phases give "下一阶段: ".
    	String sNextPhaseNameStr = "";
		FlowPhase[] sFlowPhase;
		FlowPhase   flowPhase;
		FlowTask flowTask;
		try {
			Sqlca = this.getSqlca();
			
			if(Sqlca == null) {
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");
			}
			
			flowTask = new FlowTask(taskID, Sqlca);
			
			// The next phases depend on both the opinion and the chosen action, the same pair
			// later given to commitAction.
			sFlowPhase = flowTask.getNextFlowPhase(nextOpinion, nextAction);
			//返回多个阶段名称
			for(int i = 0; i < sFlowPhase.length;i++) {
				flowPhase = sFlowPhase[i];
				sNextPhaseName = flowPhase.PhaseName;
				sNextPhaseNameStr += sNextPhaseName + ";";
			}
			
			sPhaseInfo = "下一阶段:";
			sPhaseInfo += " " + sNextPhaseNameStr;
		} catch (Exception e) {
			logger.debug("取得下一阶段名称出错" + e.getMessage(), e);
			throw new Exception("取得下一阶段名称出错" + e.getMessage(),e);
		}
		return sPhaseInfo;
	}

	/**
	 * 取出某用户不同类型待办任务的列表摘要
	 * @param userID 用户ID
	 * @param processDefID 流程定义编号
	 * @return 任务列表摘要 
	 */
	public List<TaskListCatalog> getUserTaskListCatalog(String userID, String processDefID) {
		return null;
	}

	/**
	 * 取得当前用户的相关流程实例
	 * @param processDefID 流程定义编号
	 * @param activityID 阶段编号
	 * @param milestone 里程碑
	 * @param userID 用户ID
	 * @return 流程实例序列
	 */
	public String[] getUserProcessInstList(String processDefID, String activityID, String milestone, String userID) {
		return null;
	}

	/**
	 * 由当前阶段退回到前一阶段
	 * @param processDefID 流程定义ID
	 * @param processInstID 流程实例ID
	 * @param taskID 任务编号
	 * @param nextAction 动作编号
	 * @param nextOpinion 下一阶段意见JSON格式
	 * @param objects 流程对象信息{key:value}
	 * @param userID 用户编号
	 * @return 当前流程对象信息
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public List<ProcessObject> withdraw(String processDefID, String processInstID, String taskID, String nextAction, String nextOpinion, String objects, String userID) throws Exception {
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();
		FlowTask curTask;
		String sReturnMessage;
		try {
			//配置JBO需要的Sqlca对象
			Sqlca = this.getSqlca();
			if(Sqlca == null) {
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");
			}
			// Joins Sqlca to the transaction from getTx, so the take-back's database work falls
			// under the commitTx or rollbackTx called below when this service owns the
			// transaction.
			getTx().join(Sqlca);

			ASUser curUser = ASUser.getUser(userID, Sqlca);
			curTask = new FlowTask(taskID, Sqlca);
			sReturnMessage = curTask.takeBack(curUser).ReturnMessage;
			//验证收回流程是否成功
			if(!sReturnMessage.equals("收回完成")) {
				logger.error("com.velvora.biz.process.impl.ALSProcessService.withdraw: 收回流程出错 " + sReturnMessage);
				rollbackTx();
				throw new Exception("com.velvora.biz.process.impl.ALSProcessService.withdraw: 收回流程出错 " + sReturnMessage);
			}
			
			// After a successful take-back the work item is re-read by its SerialNo to report its
			// phase, flow, instance and user. If no row is found, the returned list is empty.
			bom = factory.getManager(PROCESS_WORKITEM_JBO);
			getTx().join(bom);
			
			query = bom.createQuery("SerialNo=:SerialNo").setParameter("SerialNo", taskID);
			bo = query.getSingleResult();
			if(bo != null) {
				ProcessObject processObject = new ProcessObject();
				processObject.setTaskID(bo.getAttribute("SerialNo").getString());
				processObject.setActivityID(bo.getAttribute("PhaseNo").getString());
				processObject.setActivityName(bo.getAttribute("PhaseName").getString());
				processObject.setMilestone(bo.getAttribute("PhaseType").getString());
				processObject.setProcessDefID(bo.getAttribute("FlowNo").getString());
				processObject.setProcessDefName(bo.getAttribute("FlowName").getString());
				processObject.setProcessInstID(bo.getAttribute("ProcessInstNo").getString());
				processObject.setUserID(bo.getAttribute("UserID").getString());
				processObjects.add(processObject);
			}
			// A failed commit is rolled back inside commitTx and surfaces as an
			// IllegalStateException, which the handler below wraps like any other failure.
			commitTx();
		} catch (Exception e) {
			logger.debug("收回流程出错" + e.getMessage(), e);
			rollbackTx();
			throw new Exception("收回流程出错" + e.getMessage(),e);
		}
		return processObjects;
	}

	/**
	 * 退回到可选退回的点
	 * @param processDefID 流程定义ID
	 * @param processInstID 流程实例ID
	 * @param taskID 任务编号
	 * @param nextAction 动作编号
	 * @param nextOpinion 下一阶段意见JSON格式
	 * @param objects 流程对象信息{key:value}
	 * @param userID 用户编号
	 * @return 当前流程对象信息
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public List<ProcessObject> takeback(String processDefID, String processInstID, String taskID, String nextAction, String nextOpinion, String objects, String userID) throws Exception {
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();
		FlowTask curTask;
		String sReturnMessage;
		String relativeTaskNo;
		try {
			//配置JBO需要的Sqlca对象
			Sqlca = this.getSqlca();
			if(Sqlca == null) {
				throw new Exception("******************* Sqlca is null. But it is needed! **********************");
			}
			// The user object for userID is what cancel receives to decide whether this user may
			// cancel the task.
			ASUser curUser = ASUser.getUser(userID, Sqlca);
			curTask = new FlowTask(taskID, Sqlca);
			
			relativeTaskNo = curTask.RelativeSerialNo;
			// Unlike withdraw, no transaction is joined or committed here, so the cancel's
			// database work stays with whoever owns Sqlca. The returned list is always empty.
			sReturnMessage = curTask.cancel(curUser).ReturnMessage;
			// A cancel the flow refuses is thrown, as withdraw does for its take-back.
			if(!"退回完成".equals(sReturnMessage)) {
				logger.error("com.velvora.biz.process.impl.ALSProcessService.takeback: 退回流程出错 " + sReturnMessage);
				throw new Exception("com.velvora.biz.process.impl.ALSProcessService.takeback: 退回流程出错 " + sReturnMessage);
			}
			
		} catch (Exception e) {
			logger.debug("退回流程出错" + e.getMessage(), e);
			throw new Exception("退回流程出错" + e.getMessage(),e);
		}
		return processObjects;
	}

	/**
	 * 获取流程或阶段在维护程序中的定位图标
	 * @param processDefID 流程定义号
	 * @param runtimeDefinitionID 运行时定义ID
	 * @param phaseNo 阶段编号
	 * @return 坐标（返回横纵坐标）
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public String[] getCoordinatesByDef(String processDefID, String runtimeDefinitionID, String phaseNo) throws Exception {
		return null;
	}

	/**
	 * 获取流程属性
	 * @param processDefID 流程定义号
	 * @param taskID 任务编号
	 * @param statePropertyId 流程属性编号，例如 “defaultActivity”
	 * @return 属性结果
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public String getFlowProperty(String processDefID, String taskID, String statePropertyId) throws Exception {
		return null;
	}

	/**
	 * 获取转入下一阶段
	 * @param processDefID 流程ID
	 * @param processInstID 流程实例编号
	 * @param taskID       任务编号
	 * @param nextAction   下一动作编号
	 * @param nextOpinion  提交意见
	 * @return 下一阶段编号
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public String getNextState(String processDefID, String processInstID, String taskID, String nextAction, String nextOpinion) throws Exception {
		return null;
	}

	/**
	 * 获得某阶段某用户的权限
	 * 根据流程配置中阶段定义的PhaseProperty里定义的属性获取
	 * @param processDefID 流程定义号
	 * @param taskID 任务实例ID
	 * @param activityID 阶段编号
	 * @param property 属性编号
	 * @return 属性值
	 */
	public String getActivityProperty(String processDefID, String taskID, String activityID, String property) {
		// Starts as null, so a missing phase row, or any exception before a value is found,
		// returns null.
		String propertyValue = null;
		try {
			bom = factory.getManager(FLOW_MODEL_JBO);
			// A phase is identified by FlowNo plus PhaseNo, so taskID is not needed for the
			// lookup.
			query = bom.createQuery("FlowNo=:FlowNo and PhaseNo=:PhaseNo").setParameter("FlowNo", processDefID).setParameter("PhaseNo", activityID);
			bo = query.getSingleResult();
			if (bo == null) {
				logger.error("com.velvora.biz.process.impl.ALSProcessService.getActivityProperty: Query error can't find activity define.");
			} else {
				String phaseProperty = bo.getAttribute("PhaseProperty").getString();
				try {
					// PhaseProperty is parsed as JSON and the requested key read with "" as
					// default. If it does not parse, the error is only logged and the value stays
					// null unless a named property below matches.
					ResultObject object = new ResultObject(phaseProperty);
					propertyValue = object.getResult(property, "");
				} catch (JSONException e) {
					logger.debug(e.getMessage(),e);
				}
				
				// These checks are independent ifs, not a chain, and each overrides the JSON
				// value. All names compare case-insensitively except UnfinishedTaskButton:
				// "phasename" returns the PhaseName column, but "unfinishedtaskbutton" falls back
				// to the PhaseProperty JSON.
				if ("PhaseNo".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("PhaseNo").getString();
				}
				if ("PhaseName".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("PhaseName").getString();
				}
				if ("PhaseType".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("PhaseType").getString();
				}
				if ("PhaseDescribe".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("PhaseDescribe").getString();
				}
				if ("PhaseAttribute".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("PhaseAttribute").getString();
				}
				
				// Attribute1 to Attribute6 hold the button and opinion-right settings under the
				// names checked here.
				if("UnfinishedTaskButton".equals(property)) {
					propertyValue = bo.getAttribute("Attribute1").getString();
				}
				if ("FinishedTaskButton".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("Attribute2").getString();
				}
				if ("OpinionRightType".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("Attribute3").getString();
				}
				if ("OpinionRightPhases".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("Attribute4").getString();
				}
				if ("OpinionRightRoles".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("Attribute5").getString();
				}
				if ("SelfOpinionPhase".equalsIgnoreCase(property)) {
					propertyValue = bo.getAttribute("Attribute6").getString();
				}
				
				// 从PhaseAttribute中获取阶段按钮的显示风格(ActionStyle)
				if ("SelectStyle".equalsIgnoreCase(property)) {
					propertyValue = StringFunction.getProfileString(bo.getAttribute("PhaseAttribute").getString(), "ActionStyle");
				}
			}
		} catch (JBOException e) {
			logger.debug(e.getMessage(),e);
		} catch (Exception e) {
			logger.debug(e.getMessage(),e);
		}
		return propertyValue;
	}
	

	/**
	 * 恢复任务，用来恢复对任务的操作
	 * @param processDefID 流程标示号
	 * @param taskID 任务ID
	 * @return 恢复的任务ID
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public String restoreTask(String processDefID, String taskID) throws Exception {
		return null;
	}

	/**
	 * 恢复已完成的任务，用来恢复处理完成的任务的操作
	 * @param processDefID 流程标示号
	 * @param processInstID 流程实例ID
	 * @return 恢复的任务ID
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	public String restoreEndTask(String processDefID, String processInstID) throws Exception {
		return null;
	}
	
	private void commitTx() {
		// Commits only a transaction this service created itself. A transaction taken from
		// "LocalTransaction" belongs to the caller, who commits it. If the commit fails, the
		// transaction is rolled back and an unchecked exception is thrown to the caller.
		if(tx != null && isNewTX) {
			try {
				tx.commit();
			} catch (JBOException e) {
				try {
					tx.rollback();
					logger.debug("com.velvora.biz.process.impl.ALSProcessService.commitTx:事务提交异常", e);
				} catch (JBOException je) {
					logger.debug("com.velvora.biz.process.impl.ALSProcessService.commitTx:事务回滚异常", je);
				}
				throw new IllegalStateException("com.velvora.biz.process.impl.ALSProcessService.commitTx:事务提交异常", e);
			}
		}
	}
	
	/**
	 * A failed rollback is only logged, so the exception that triggered it is what reaches the
	 * caller.
	 */
	private void rollbackTx() {
		if(isNewTX && tx != null) {
			try {
				tx.rollback();
			} catch (JBOException je) {
				logger.debug("com.velvora.biz.process.impl.ALSProcessService.commitTx:事务回滚异常", je);
			}
		}
	}
	
	/**
	 * Looks up the transaction in order: the cached field, then the "LocalTransaction" entry, then
	 * a new one. A new transaction is stored back under "LocalTransaction" so later lookups share
	 * it, and only this branch marks the service as its owner.
	 */
	public JBOTransaction getTx() throws Exception {
		if(tx == null) {
			tx = (JBOTransaction) this.get("LocalTransaction");
		}
		if(tx == null) {
			tx = JBOFactory.getFactory().createTransaction();
			this.set("LocalTransaction", tx);
			isNewTX = true;
		}
		return tx;
	}

	/**
	 * A null argument makes the service create and own a new transaction. A non-null one is stored
	 * and cached but does not reset isNewTX.
	 */
	public void setTx(JBOTransaction tx) throws Exception{
		if(tx == null) {
			tx = JBOFactory.getFactory().createTransaction();
			isNewTX = true;
		}
		this.set("LocalTransaction", tx);
		this.tx = tx;
	}

	/**
	 * If the "Sqlca" entry is absent, this returns null and leaves the field null, so the next
	 * call looks the entry up again.
	 */
	public Transaction getSqlca() {
		if(Sqlca == null) {
			Sqlca = (Transaction) this.get("Sqlca");
		}
		return Sqlca;
	}

	/**
	 * Updates both the entry and the cache. Because getSqlca keeps a cached value, this is how a
	 * different Sqlca takes effect.
	 */
	public void setSqlca(Transaction sqlca) throws Exception {
		this.set("Sqlca", sqlca);
		Sqlca = sqlca;
	}

	public boolean isNewTX() {
		return isNewTX;
	}

	/**
	 * Decides whether commitTx and rollbackTx act on tx, so passing false leaves commit and
	 * rollback to the transaction's owner.
	 */
	public void setNewTX(boolean isNewTX) {
		this.isNewTX = isNewTX;
	}

	@Override
	public String[] getCurOptionalUsers(String processDefID, String nextAction,
			String taskID, String curUserID) throws Exception {
		return null;
	}

	/**
	 * Returns null without recording any vote.
	 */
	@Override
	public ProcessObject commitVote(String processDefID, String processInstID,
			String taskID, String userID, String voteOpinion,
			String nextOpinion, String objects) throws Exception {
		return null;
	}

	@Override
	public BufferedImage getFlowGraph(String processDefID, String taskID)
			throws Exception {
		return null;
	}

	@Override
	public BufferedImage getFlowGraph(String processDefID, String taskID,
			String[] hisActivities) throws Exception {
		return null;
	}

	@Override
	public String addVote(String processDefID, String taskID, String users)
			throws Exception {
		return null;
	}

	@Override
	public String removeVote(String processDefID, String taskID, String users)
			throws Exception {
		return null;
	}

	/**
	 * Returns null for every task.
	 */
	@Override
	public String getTask(String processDefID, String taskID) {
		return null;
	}

	@Override
	public String takeTaskFromPool(String processDefID, String taskID,
			String userID) throws Exception {
		return null;
	}

	@Override
	public String setProcessObject(String taskID, String ObjectName,
			String ObjectValue) throws Exception {
		return null;
	}

	@Override
	public String getNextOptionalRole(String processDefID, String nextAction,
			String taskID) throws Exception {
		return null;
	}

	/**
	 * 获取前一阶段
	 * @param processDefID 流程定义号
	 * @param taskID 任务编号
	 * @param activityID 阶段编号
	 * @return 前一阶段
	 * @throws Exception 如果在调用过程中发生异常，将抛出异常信息
	 */
	@Override
	public String getPreActivity(String processDefID, String taskID,
			String activityID) throws Exception {
		return null;
	}

	/**
	 * This four-argument overload returns null, while the three-argument getTaskActions builds the
	 * map from FlowTask choices.
	 */
	@Override
	public Map<String, String> getTaskActions(String processDefID, String taskID, String userID, String objects) throws Exception {
		return null;
	}

	/**
	 * Returns null for every process instance.
	 */
	public String getCurrentTaskID(String processDefID, String processInstID) throws Exception {
		return null;
	}
}
