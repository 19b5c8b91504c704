/*
 * Exposes workflow operations to callers as thin wrappers that mostly build a FlowTask or
 * FlowPhase from a task serial number or flow/phase pair and delegate to it, turning its
 * WorkReturnMessage into short string codes. The remaining methods work directly on the
 * FLOW_OBJECT, FLOW_TASK and FLOW_OPINION tables. The task row's flowState holds the shared state:
 * fetchTask moves open INPOOL rows to SELECT or NOTSELECT, returnTaskToPool sets them back to
 * INPOOL, and endMeetingTask marks a task VOTED so that getVotedNum can count it. delete and
 * returnTaskToPool accept either a raw SQL Transaction or a JBOTransaction and run equivalent
 * statements through whichever one they receive.
 */
package com.velvora.biz.workflow;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.wf.WorkReturnMessage;

/**
 * 流程服务
 * 
 */
public class FlowService {
	/**
	 * 初始流程实例
	 * 
	 * @param applyType
	 * @param objectNo
	 * @param userID
	 * @param tx
	 * @throws Exception
	 */
	public void initFlow(String applyType, String objectNo, String userID,
			JBOTransaction tx) throws Exception {
		// Creation of the instance is left entirely to FlowObject; no instance state is kept in
		// this service.
		FlowObject.CreateInstance(applyType, objectNo, userID, tx);
	}

	/**
	 * 删除流程实例
	 * 
	 * @param objectNo
	 * @param objectType
	 * @param trans
	 * @throws Exception
	 */
	public void delete(String objectNo, String objectType, JBOTransaction trans)
			throws Exception {
		Transaction sqlca = null;
		JBOTransaction tx = null;
		// The transaction's runtime type picks the path: a Transaction runs raw SQL against the
		// table resolved by SqlObject.getTable, any other JBOTransaction uses JBO managers, and
		// null matches neither branch, so nothing is deleted.
		if (trans instanceof Transaction) {
			sqlca = (Transaction) trans;
		} else if (trans instanceof JBOTransaction) {
			tx = trans;
		}
		if (sqlca != null) {
			// All three tables are cleared with the same ObjectNo/ObjectType filter, so the
			// instance, its tasks and its opinions are removed together within the caller's
			// transaction.
			sqlca.executeSQL(new SqlObject("delete from "
					+ SqlObject.getTable("jbo.sys.FLOW_OBJECT")
					+ " where ObjectNo =:ObjectNo and ObjectType =:ObjectType")
					.setParameter("ObjectType", objectType).setParameter(
							"ObjectNo", objectNo));
			sqlca.executeSQL(new SqlObject("delete from "
					+ SqlObject.getTable("jbo.sys.FLOW_TASK")
					+ " where ObjectNo =:ObjectNo and ObjectType =:ObjectType")
					.setParameter("ObjectType", objectType).setParameter(
							"ObjectNo", objectNo));
			sqlca.executeSQL(new SqlObject("delete from "
					+ SqlObject.getTable("jbo.sys.FLOW_OPINION")
					+ " where ObjectNo =:ObjectNo and ObjectType =:ObjectType")
					.setParameter("ObjectType", objectType).setParameter(
							"ObjectNo", objectNo));
		} else if (tx != null) {
			BizObjectManager foManager = JBOFactory.getBizObjectManager(
					"jbo.sys.FLOW_OBJECT", tx);
			BizObjectManager ftManager = JBOFactory.getBizObjectManager(
					"jbo.sys.FLOW_TASK", tx);
			BizObjectManager opinionManager = JBOFactory.getBizObjectManager(
					"jbo.sys.FLOW_OPINION", tx);
			// Same three deletes as the SQL branch, with O standing for each manager's own table.
			foManager
					.createQuery(
							"delete from O where ObjectNo =:ObjectNo and ObjectType =:ObjectType")
					.setParameter("ObjectType", objectType).setParameter(
							"ObjectNo", objectNo).executeUpdate();
			ftManager
					.createQuery(
							"delete from O where ObjectNo =:ObjectNo and ObjectType =:ObjectType")
					.setParameter("ObjectType", objectType).setParameter(
							"ObjectNo", objectNo).executeUpdate();
			opinionManager
					.createQuery(
							"delete from O where ObjectNo =:ObjectNo and ObjectType =:ObjectType")
					.setParameter("ObjectType", objectType).setParameter(
							"ObjectNo", objectNo).executeUpdate();
		}
	}

	/**
	 * 流回流程(重走)
	 * 
	 * @param ftSerialNo
	 * @param trans
	 * @return 0：成功 非0：失败
	 * @throws Exception
	 */
	public String takeBack(String ftSerialNo, JBOTransaction trans)
			throws Exception {
		FlowTask ft = new FlowTask(ftSerialNo, trans);
		WorkReturnMessage rMessage = ft.takeBack();
		ARE.getLog().trace(
				"流回流程的返回信息：返回代码-" + rMessage.ReturnCode + ",返回信息-"
						+ rMessage.ReturnMessage);
		// On failure the flow's own message is returned, so callers must treat any string other
		// than "0" as an error text.
		if (rMessage.ReturnCode == 0) {
			return "0";
		}
		return rMessage.ReturnMessage;
	}

	/**
	 * 退回前一步
	 * 
	 * @param ftSerialNo
	 * @param trans
	 * @return 0：成功 非0：失败
	 * @throws Exception
	 */
	public String backStep(String ftSerialNo, JBOTransaction trans)
			throws Exception {
		WorkReturnMessage rMessage = null;
		FlowTask ft = new FlowTask(ftSerialNo, trans);
		rMessage = ft.backStep();
		ARE.getLog().trace(
				"退回前一步的返回信息：返回代码-" + rMessage.ReturnCode + ",返回信息-"
						+ rMessage.ReturnMessage);
		// Unlike takeBack, a failure is reduced to "-1" and the message is only written to the
		// trace log.
		if (rMessage.ReturnCode == 0) {
			return "0";
		}
		return "-1";
	}

	/**
	 * 提交任务
	 * 
	 * @param ftSerialNo
	 * @param sPhaseAction
	 * @param sPhaseOpinion1
	 * @param sFlowState
	 * @param trans
	 * @throws Exception
	 */
	public FlowPhase[] commitAction(String ftSerialNo, String sPhaseAction,
			String sPhaseOpinion1, String sFlowState, JBOTransaction trans)
			throws Exception {
		FlowTask ft = new FlowTask(ftSerialNo, trans);
		// FlowState is set on the task before commitAction runs, so the commit sees the caller's
		// state.
		ft.setFlowParam("FlowState", sFlowState);
		return ft.commitAction(sPhaseAction, sPhaseOpinion1);
	}

	/**
	 * 手动指定下一个节点的提交
	 * 
	 * @param ftSerialNo
	 * @param sPhaseAction
	 * @param sPhaseNo
	 * @param trans
	 * @throws Exception
	 */
	public void freeCommit(String ftSerialNo, String sPhaseAction,
			String sPhaseNo, JBOTransaction trans) throws Exception {
		FlowTask ft = new FlowTask(ftSerialNo, trans);
		ft.freeCommit(sPhaseAction, sPhaseNo);
	}

	/**
	 * 获取节点属性值
	 * 
	 * @param flowNo
	 * @param phaseNo
	 * @param trans
	 * @return
	 * @throws Exception
	 */
	public String getNodeProperty(String flowNo, String phaseNo,
			JBOTransaction trans) throws Exception {
		FlowPhase fp = new FlowPhase(flowNo, phaseNo, trans);
		// Only the node type is returned, although the method's name suggests any property.
		return fp.NodeType;
	}

	/**
	 * 结束会议交流任务
	 * 
	 * @param ftSerialNo
	 * @param trans
	 * @throws Exception
	 */
	public void endMeetingTask(String ftSerialNo, JBOTransaction trans)
			throws Exception {
		FlowTask ft = new FlowTask(ftSerialNo, trans);
		// The task is finished with the current time and an empty opinion before it is marked
		// VOTED; getVotedNum counts only rows in that VOTED state.
		ft.finish(StringFunction.getTodayNow(), "");
		ft.getFtManager().createQuery(
				"update O set flowState='VOTED' where serialNo=:taskNo")
				.setParameter("taskNo", ftSerialNo).executeUpdate();
	}

	/**
	 * 获取会议交流已投票人数
	 * 
	 * @param ftSerialNo
	 * @param tx
	 * @return
	 * @throws Exception
	 */
	public String getVotedNum(String ftSerialNo, JBOTransaction tx)
			throws Exception {
		String sRet = "";
		FlowTask ft = new FlowTask(ftSerialNo, tx);
		// Counts VOTED tasks in the same exchange as the given task, meaning the same
		// relativeSerialNo, flow and phase, and returns the count as a string, for example "3".
		BizObject bo = ft
				.getFtManager()
				.createQuery("select count(1) as V.Num from O where relativeSerialNo=:relativeSerialNo and flowNo=:flowNo and phaseNo=:phaseNo and flowState='VOTED' ")
				.setParameter("relativeSerialNo", ft.RelativeSerialNo)
				.setParameter("flowNo", ft.FlowNo).setParameter("phaseNo",
						ft.PhaseNo).getSingleResult(false);
		sRet = bo.getAttribute("Num").getString();
		return sRet;
	}

	/**
	 * 获取任务流水号并锁定任务
	 * 
	 * @param userID
	 * @param flowNo
	 * @param phaseNo
	 * @param tx
	 * @return
	 * @throws Exception
	 */
	public String fetchTask(String userID, String flowNo, String phaseNo,
			JBOTransaction tx) throws Exception {
		String sRet = "";
		String objType = null;
		String objNo = null;
		String relativeSerialNo = null;
		BizObjectManager ftManager = JBOFactory.getBizObjectManager(
				"jbo.sys.FLOW_TASK", tx);
		// Looks for this user's unfinished INPOOL task at the given flow and phase, with the
		// newest beginTime first; an empty string or null endTime both count as unfinished.
		BizObject bo = ftManager
				.createQuery(
						" select objectType,objectNo,serialNo,relativeSerialNo from O where userID=:userID and flowNo=:flowNo  and phaseNo=:phaseNo "
								+ "and (endTime is null or endTime='') and flowState='INPOOL' order by beginTime desc")
				.setParameter("userID", userID).setParameter("flowNo", flowNo)
				.setParameter("phaseNo", phaseNo).getSingleResult(false);
		if (bo != null) {
			objType = bo.getAttribute("objectType").getString();
			objNo = bo.getAttribute("objectNo").getString();
			String taskSerialNo = bo.getAttribute("serialNo").getString();
			relativeSerialNo = bo.getAttribute("relativeSerialNo").getString();
			sRet = taskSerialNo;
		}
		// With no matching task objNo stays null, no row is locked and "" is returned.
		if (!StringX.isEmpty(objNo)) {
			// Locks the task: the fetching user's open rows for the same object, flow, phase and
			// exchange become SELECT and every other user's become NOTSELECT.
			ftManager
					.createQuery(
							"update O set flowState='SELECT' where objectType=:objectType and objectNo=:objectNo and flowNo=:flowNo and phaseNo=:phaseNo and userID=:userID and relativeSerialNo=:relativeSerialNo and (endTime is null or endTime='') ")
					.setParameter("objectType", objType).setParameter(
							"objectNo", objNo).setParameter("flowNo", flowNo)
					.setParameter("phaseNo", phaseNo).setParameter("userID",
							userID).setParameter("relativeSerialNo",
							relativeSerialNo).executeUpdate();
			ftManager
					.createQuery(
							"update O set flowState='NOTSELECT' where objectType=:objectType and objectNo=:objectNo and flowNo=:flowNo and phaseNo=:phaseNo and userID<>:userID and relativeSerialNo=:relativeSerialNo and (endTime is null or endTime='')  ")
					.setParameter("objectType", objType).setParameter(
							"objectNo", objNo).setParameter("flowNo", flowNo)
					.setParameter("phaseNo", phaseNo).setParameter("userID",
							userID).setParameter("relativeSerialNo",
							relativeSerialNo).executeUpdate();
		}
		return sRet;
	}

	/**
	 * 解除任务锁定【状态】
	 * 
	 * @param objectNo
	 * @param objectType
	 * @param phaseNo
	 * @param flowNo
	 * @param trans
	 * @throws Exception
	 */
	public void returnTaskToPool(String objectNo, String objectType,
			String phaseNo, String flowNo, Object trans) throws Exception {
		Transaction sqlca = null;
		JBOTransaction tx = null;
		// Same dispatch as delete, but the parameter is declared as Object, so any other type or
		// null does nothing.
		if (trans instanceof Transaction) {
			sqlca = (Transaction) trans;
		} else if (trans instanceof JBOTransaction) {
			tx = (JBOTransaction) trans;
		}
		if (sqlca != null) {
			// Every open task of the object at this flow and phase goes back to INPOOL, for all
			// users and exchanges, which undoes the SELECT/NOTSELECT split made by fetchTask.
			sqlca
					.executeSQL(new SqlObject(
							"update "
									+ SqlObject
											.getTable("jbo.sys.FLOW_TASK")
									+ " set flowState='INPOOL' where objectType=:objectType and objectNo=:objectNo"
									+ " and flowNo=:flowNo and phaseNo=:phaseNo and (endTime is null or endTime='') ")
							.setParameter("objectType", objectType)
							.setParameter("objectNo", objectNo).setParameter(
									"flowNo", flowNo).setParameter("phaseNo",
									phaseNo));
		} else if (tx != null) {
			JBOFactory
					.getBizObjectManager("jbo.sys.FLOW_TASK", tx)
					.createQuery(
							"update O set flowState='INPOOL' where objectType=:objectType and objectNo=:objectNo and flowNo=:flowNo and phaseNo=:phaseNo and "
									+ " (endTime is null or endTime='') ")
					.setParameter("objectType", objectType).setParameter(
							"objectNo", objectNo).setParameter("flowNo", flowNo)
					.setParameter("phaseNo", phaseNo).executeUpdate();
		}
	}

	/**
	 * 退回(退回到任意节点)
	 * 
	 * @param ftSerialNo
	 * @param returnPoint
	 * @param assignedTaskNo
	 * @param tx
	 * @throws Exception
	 */
	public void returnTask(String ftSerialNo, String returnPoint,
			String assignedTaskNo, JBOTransaction tx) throws Exception {
		FlowTask ft = new FlowTask(ftSerialNo, tx);
		ft.returnTask(returnPoint, assignedTaskNo);
	}

	/**
	 * 补充资料
	 * 
	 * @param ftSerialNo
	 *            任务流水号
	 * @param returnPoint
	 *            返回点
	 * @param tx
	 * @throws Exception
	 */
	public void returnSupply(String ftSerialNo, String returnPoint,
			JBOTransaction tx) throws Exception {
		FlowTask ft = new FlowTask(ftSerialNo, tx);
		ft.returnSupply(returnPoint);
	}

	/**
	 * 判断下一个节点是否是 JOIN 节点
	 * 
	 * @param ftSerialNo
	 * @param phaseAction
	 * @param phaseOpinion1
	 * @param trans
	 * @return 1 为JOIN 0为非JOIN
	 * @throws Exception
	 */
	public String isJoinNode(String ftSerialNo, String phaseAction,
			String phaseOpinion1, JBOTransaction trans) throws Exception {
		FlowTask ftBusiness = new FlowTask(ftSerialNo, trans);
		FlowPhase[] sFlowPhase = ftBusiness.getNextFlowPhase(phaseAction,
				phaseOpinion1);
		// Reports "1" only when exactly one next phase exists and its type is JOIN in any letter
		// case; several next phases or none give "0".
		if (sFlowPhase.length == 1) {
			String NodeType = sFlowPhase[0].NodeType;
			if (("JOIN").equalsIgnoreCase(NodeType)) {
				return "1";
			}
		}
		return "0";
	}

	/**
	 * 设置通知书编号
	 * 
	 * @param ftSerialNo
	 * @param tx
	 * @param value
	 * @throws Exception
	 */
	public void setNoticeNo(String ftSerialNo, JBOTransaction tx, String value)
			throws Exception {
		// Writes the notice number onto the single task row whose SerialNo matches, with no check
		// that the row exists.
		JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK", tx).createQuery(
				"update O set RelaNoticeNo=:NoticeNo where SerialNo=:SerialNo ")
				.setParameter("NoticeNo", value).setParameter("SerialNo",
						ftSerialNo).executeUpdate();

	}

	/**
	 * 获取下一阶段的属性
	 * 
	 * @param phaseOpinion
	 * @throws Exception
	 */
	public String getNextPhaseAttr(JBOTransaction trans, String taskNo,
			String phaseOpinion) throws Exception {
		String nextPhaseName = "";
		String nextPhaseNo = "";
		String nextPhaseAttr = ""; // 多个不同属性之间的分割符为:@
		String nextPhaseAttrs = ""; // 各个阶段属性的格式为 No,Name,Attr@No,Name,Attr

		// 初始化任务实例
		FlowTask ft = new FlowTask(taskNo, trans);
		// An empty action is passed, so the next phases are chosen by the opinion alone.
		FlowPhase[] sFlowPhase = ft.getNextFlowPhase("", phaseOpinion);

		for (int i = 0; i < sFlowPhase.length; i++) {
			FlowPhase flowPhase = sFlowPhase[i];
			nextPhaseNo = flowPhase.PhaseNo;
			nextPhaseName = flowPhase.PhaseName;
			nextPhaseAttr = flowPhase.NodeType;
			// Each phase is appended with a leading "@": phases 0010/A/X and 0020/B/Y give
			// "@0010,A,X@0020,B,Y".
			nextPhaseAttrs += "@" + nextPhaseNo + "," + nextPhaseName + ","
					+ nextPhaseAttr;
		}
		// Strips the first "@" to give "0010,A,X@0020,B,Y"; when there are no next phases the
		// string stays empty.
		if (!StringX.isSpace(nextPhaseAttrs)) {
			nextPhaseAttrs = nextPhaseAttrs.substring(1);
		}
		return nextPhaseAttrs;
	}

	/**
	 * 获取下一阶段的名称
	 * 
	 * @param phaseOpinion
	 * @param phaseAction
	 * @throws Exception
	 */
	public String getNextPhaseInfo(JBOTransaction trans, String taskNo,
			String phaseAction, String phaseOpinion) throws Exception {
		String nextPhaseName = "";
		String nextPhaseNameStr = "";
		String phaseInfo = "";
		// 初始化任务实例
		FlowTask ft = new FlowTask(taskNo, trans);
		FlowPhase[] sFlowPhase = ft.getNextFlowPhase(phaseAction, phaseOpinion);
		for (int i = 0; i < sFlowPhase.length; i++) {
			FlowPhase flowPhase = sFlowPhase[i];
			nextPhaseName = flowPhase.PhaseName;
			// Every name is followed by ";", so phases A and B give "下一阶段: A;B;" and no phases
			// give "下一阶段: " with an empty list.
			nextPhaseNameStr += nextPhaseName + ";";
		}
		phaseInfo = "下一阶段:";
		phaseInfo = phaseInfo + " " + nextPhaseNameStr;
		return phaseInfo;
	}

	/**
	 * 获取节点的处理动作
	 * 
	 * @param trans
	 * @param taskNo
	 * @param phaseOpinion
	 * @return
	 * @throws Exception
	 */
	public String[] getActionList(JBOTransaction trans, String taskNo,
			String phaseOpinion) throws Exception {
		// 初始化任务实例
		FlowTask ft = new FlowTask(taskNo, trans);
		return ft.getActionList(phaseOpinion);
	}

}
