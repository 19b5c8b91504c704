/*
 * Dispatches one OSF request to a chain of string comparisons, based on the last dot-separated
 * part of its service name. Each branch fills the body of the shared OK reply. takeBack is the
 * only branch that returns a failed message: either no ended task of the user is found, or
 * FlowService.takeBack answers anything but "0". An unknown operation falls through to the empty
 * OK reply. The opinions helper reads objectType and objectNo in lower camel case, unlike the
 * other operations, and turns null columns into empty strings. The list operations count the total
 * before paging by the app head's first row and max rows.
 */
package com.velvora.stubs.flow;

import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.workflow.ApplyManager;
import com.velvora.biz.workflow.ApproveManager;
import com.velvora.biz.workflow.FlowObject;
import com.velvora.biz.workflow.FlowPhase;
import com.velvora.biz.workflow.FlowService;
import com.velvora.biz.workflow.ForkFlowUtil;
import com.velvora.context.ASUser;
import com.velvora.osf.OSFContext;
import com.velvora.osf.OSFService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces the flow services of the OSF server, which is not in this repository: flow.service.*
 * (initflow, submit, getNextPhaseAttr, getNextPhaseInfo, getCurPhaseNo, getUnfinishedTaskNo,
 * getActionList, isSignOpinion, isMeeting, isCommited, isJoinNode, getJoinUser, takeBack,
 * findReturnableTasks, returnTask, cancel, deleteOpinion, findOpinions) and the lists
 * als.&lt;type&gt;.flow.getApplyList and getApproveList. osf.xml names this class for each; the
 * operation is the last part of the name. The work goes through FlowService, ForkFlowUtil and the
 * apply and approve managers, and JBO where they hold nothing for it, in the call's transaction.
 * The task is the body's TaskNo (or SerialNo), the user the head's userId (or the body's UserID);
 * answers of "1"/"0" are yes and no.
 */
public class FlowOSFService implements OSFService {

	public ServiceMessage<?> execute(ServiceMessage<?> request, OSFContext context) throws Exception {
		String name = context.getServiceMeta().getName();
		String op = name.substring(name.lastIndexOf('.') + 1);
		Json body = request.getBody() == null ? Json.createObject() : request.getBody();
		JBOTransaction tx = context.getTransaction();
		FlowService fs = new FlowService();
		String taskNo = body.getString("TaskNo") == null ? body.getString("SerialNo") : body.getString("TaskNo");
		String userID = StringX.isEmpty(request.getSysHead().getUserId()) ? body.getString("UserID")
				: request.getSysHead().getUserId();
		String action = body.getString("PhaseAction");
		String opinion = body.getString("PhaseOpinion1");
		BizObjectManager ft = JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK", tx);
		ServiceMessage<?> reply = ServiceMessage.getOKMessage("处理成功");
		Json out = reply.getBody();
		if ("initflow".equals(op)) {
			fs.initFlow(body.getString("ApplyType"), body.getString("ObjectNo"), userID, tx);
			out.putElement("ObjectType", new ApplyManager(body.getString("ApplyType")).getObjectType());
		} else if ("submit".equals(op)) {
			StringBuilder names = new StringBuilder();
			for (FlowPhase phase : fs.commitAction(taskNo, action, opinion, body.getString("FlowState"), tx))
				names.append(names.length() == 0 ? "" : ",").append(phase.PhaseName);
			out.putElement("NextPhaseName", names.toString());
		} else if ("getNextPhaseAttr".equals(op)) {
			out.putElement("NextPhaseAttr", fs.getNextPhaseAttr(tx, taskNo, opinion));
		} else if ("getNextPhaseInfo".equals(op)) {
			out.putElement("NextPhaseInfo", fs.getNextPhaseInfo(tx, taskNo, action, opinion));
		} else if ("getActionList".equals(op)) {
			out.putElement("ActionList", Json.createArray(Arrays.asList(fs.getActionList(tx, taskNo, opinion))));
		} else if ("getCurPhaseNo".equals(op)) {
			BizObject fo = object(body, tx);
			out.putElement("PhaseNo", fo == null ? "" : fo.getString("PhaseNo"));
		} else if ("getUnfinishedTaskNo".equals(op)) {
			List<BizObject> open = ft.createQuery("ObjectType=:ObjectType and ObjectNo=:ObjectNo and UserID=:UserID"
					+ " and EndTime is null and (FlowState is null or FlowState in ('INPOOL','SELECT')) order by O.SerialNo desc")
					.setParameter("ObjectType", body.getString("ObjectType")).setParameter("ObjectNo", body.getString("ObjectNo"))
					.setParameter("UserID", userID).getResultList(false);
			out.putElement("TaskNo", open.isEmpty() ? "" : open.get(0).getString("SerialNo"));
		} else if ("isSignOpinion".equals(op)) {
			BizObject bo = JBOFactory.getBizObjectManager("jbo.sys.FLOW_OPINION", tx).createQuery("SerialNo=:SerialNo")
					.setParameter("SerialNo", taskNo).getSingleResult(false);
			out.putElement("Result", bo != null && !StringX.isSpace(bo.getString("PhaseOpinion")) ? "1" : "0");
		} else if ("isMeeting".equals(op)) {
			out.putElement("Result",
					"MEETING".equalsIgnoreCase(fs.getNodeProperty(body.getString("FlowNo"), body.getString("PhaseNo"), tx)) ? "1" : "0");
		} else if ("isCommited".equals(op)) {
			BizObject bo = ft.createQuery("SerialNo=:SerialNo").setParameter("SerialNo", taskNo).getSingleResult(false);
			out.putElement("Result", bo != null && !StringX.isEmpty(bo.getString("EndTime")) ? "1" : "0");
		} else if ("isJoinNode".equals(op)) {
			out.putElement("Result", fs.isJoinNode(taskNo, action, opinion, tx));
		} else if ("getJoinUser".equals(op)) {
			ForkFlowUtil fork = new ForkFlowUtil();
			fork.setSerialNo(taskNo);
			fork.setPhaseAction(action);
			fork.setPhaseOpinion(opinion);
			out.putElement("UserID", fork.getJoinUser(Transaction.createTransaction(tx)));
		} else if ("takeBack".equals(op)) {
			if (StringX.isEmpty(taskNo)) {
				// the user's last ended task of the object
				List<BizObject> ended = ft.createQuery("ObjectType=:ObjectType and ObjectNo=:ObjectNo and UserID=:UserID"
						+ " and EndTime is not null order by O.SerialNo desc").setParameter("ObjectType", body.getString("ObjectType"))
						.setParameter("ObjectNo", body.getString("ObjectNo")).setParameter("UserID", userID).getResultList(false);
				taskNo = ended.isEmpty() ? "" : ended.get(0).getString("SerialNo");
			}
			String result = StringX.isEmpty(taskNo) ? "没有可收回的任务" : fs.takeBack(taskNo, tx);
			if (!"0".equals(result))
				return ServiceMessage.getFailedMessage(result);
		} else if ("findReturnableTasks".equals(op)) {
			// the last ended task of each earlier phase of the task's object
			BizObject task = ft.createQuery("SerialNo=:SerialNo").setParameter("SerialNo", taskNo).getSingleResult(false);
			Map<String, BizObject> phases = new LinkedHashMap<String, BizObject>();
			for (BizObject bo : ft.createQuery("ObjectType=:ObjectType and ObjectNo=:ObjectNo and PhaseNo<>:PhaseNo"
					+ " and EndTime is not null and PhaseNo not in ('1000','8000','3000') order by O.SerialNo")
					.setParameter("ObjectType", task.getString("ObjectType")).setParameter("ObjectNo", task.getString("ObjectNo"))
					.setParameter("PhaseNo", task.getString("PhaseNo")).getResultList(false)) {
				phases.remove(bo.getString("PhaseNo"));
				phases.put(bo.getString("PhaseNo"), bo);
			}
			out.putElement("owresult", Json.createArray(new ArrayList<BizObject>(phases.values())));
		} else if ("returnTask".equals(op)) {
			if ("1".equals(body.getString("Supply")))
				fs.returnSupply(taskNo, body.getString("ReturnPoint"), tx);
			else
				fs.returnTask(taskNo, body.getString("ReturnPoint"), body.getString("AssignedTaskNo"), tx);
		} else if ("cancel".equals(op)) {
			fs.delete(body.getString("ObjectNo"), body.getString("ObjectType"), tx);
		} else if ("deleteOpinion".equals(op)) {
			JBOFactory.getBizObjectManager("jbo.sys.FLOW_OPINION", tx).createQuery("delete from O where SerialNo=:SerialNo")
					.setParameter("SerialNo", taskNo).executeUpdate();
		} else if ("findOpinions".equals(op)) {
			out.putElement("opinionList", opinions(body, tx));
		} else if ("getApplyList".equals(op) || "getApproveList".equals(op)) {
			ASUser user = ASUser.getUser(userID);
			ASObjectModel doTemp;
			if ("getApplyList".equals(op)) {
				ApplyManager apply = new ApplyManager(body.getString("ApplyType"), body.getString("PhaseType"), user);
				doTemp = new ASObjectModel(apply.getDono());
				doTemp.appendJboWhere(apply.getWhereClause());
			} else {
				String finishFlag = StringX.isEmpty(body.getString("FinishFlag")) ? "N" : body.getString("FinishFlag");
				ApproveManager approve = new ApproveManager(body.getString("ApproveType"), body.getString("FlowNo"),
						body.getString("PhaseNo"), finishFlag, user);
				doTemp = new ASObjectModel(approve.getDono());
				doTemp.appendJboWhere(approve.getWhereClause());
			}
			if (!StringX.isSpace(request.getAppHead().getOrderFields()))
				doTemp.setJboOrder(request.getAppHead().getOrderFields());
			doTemp.init();
			BizObjectQuery q = JBOFactory.getBizObjectManager(doTemp.getJboClass(), tx).createQuery(doTemp.getJboSql());
			out.putElement("total", q.getTotalCount());
			q.setFirstResult(request.getAppHead().getFirstRow()).setMaxResults(request.getAppHead().getMaxRows());
			out.putElement("owresult", Json.createArray(q.getResultList(false)));
		}
		return reply;
	}

	private BizObject object(Json body, JBOTransaction tx) throws Exception {
		return FlowObject.find(body.getString("ObjectType"), body.getString("ObjectNo"), tx);
	}

	/**
	 * The opinions signed on the object's tasks, oldest first, each with its task's phase, action and
	 * conclusion and the opinion rights of its phase (FLOW_MODEL Attribute3 to 5).
	 */
	private Json opinions(Json body, JBOTransaction tx) throws Exception {
		Json list = Json.createArray();
		for (BizObject bo : JBOFactory.getBizObjectManager("jbo.sys.FLOW_OPINION", tx)
				.createQuery("select O.SerialNo, O.PhaseOpinion, O.InputUserName, O.InputOrgName, O.InputTime, FT.FlowNo,"
						+ " FT.PhaseNo, FT.PhaseName, FT.PhaseAction, FT.PhaseOpinion1, FM.Attribute3, FM.Attribute4, FM.Attribute5"
						+ " from O, jbo.sys.FLOW_TASK FT, jbo.sys.FLOW_MODEL FM where O.SerialNo=FT.SerialNo"
						+ " and FT.FlowNo=FM.FlowNo and FT.PhaseNo=FM.PhaseNo and FT.ObjectType=:ObjectType"
						+ " and FT.ObjectNo=:ObjectNo order by O.SerialNo")
				.setParameter("ObjectType", body.getString("objectType")).setParameter("ObjectNo", body.getString("objectNo"))
				.getResultList(false)) {
			Json opinion = Json.createObject();
			for (String[] e : new String[][] { { "SerialNo", "SerialNo" }, { "PhaseNo", "PhaseNo" }, { "PhaseName", "PhaseName" },
					{ "PhaseAction", "PhaseAction" }, { "PhaseOpinion1", "PhaseOpinion1" }, { "PhaseOpinion", "PhaseOpinion" },
					{ "InputUserName", "InputUserName" }, { "InputOrgName", "InputOrgName" }, { "InputTime", "InputTime" },
					{ "OpinionRightType", "Attribute3" }, { "OpinionRightPhases", "Attribute4" }, { "OpinionRightRoles", "Attribute5" } })
				opinion.putElement(e[0], bo.getString(e[1]) == null ? "" : bo.getString(e[1]));
			list.putElement(opinion);
		}
		return list;
	}
}
