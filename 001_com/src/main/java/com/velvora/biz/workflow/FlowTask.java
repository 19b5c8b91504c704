package com.velvora.biz.workflow;

import com.velvora.amarscript.ELContext;
import com.velvora.amarscript.Expression;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.DBKeyHelp;
import com.velvora.biz.wf.WorkFlowException;
import com.velvora.biz.wf.WorkReturnMessage;
import com.velvora.context.ASUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One task of a flow object (a FLOW_TASK row) and the moves from it. A task is open while it has no
 * EndTime. The conclusion (PhaseOpinion1, one of the phase's choices) and the action (PhaseAction,
 * the chosen "UserID UserName" entries joined by @) are the variables #PhaseOpinion1 and
 * #PhaseAction of the phase's post-script, which gives the next phase numbers, ";" between the
 * branches of a fork. The next tasks name this one as their RelativeSerialNo. 1000 and 8000 end the
 * flow, 3000 goes back to the applicant; a pool phase gets a task in the pool (INPOOL) for each user
 * of its role, a meeting phase (MEETING) a task for each; a join phase (JOIN) gets one task, which
 * waits (WAIT) while other branches are open. Sending a task back ends the object's other open tasks.
 */
public class FlowTask {
	public String SerialNo;
	public String ObjectType;
	public String ObjectNo;
	public String FlowNo;
	public String PhaseNo;
	public String UserID;
	public String EndTime;
	public String RelativeSerialNo;

	private JBOTransaction tx;
	private BizObjectManager ftManager;
	private BizObject task;
	private Map<String, String> flowParams = new HashMap<String, String>();

	public FlowTask(String sSerialNo, JBOTransaction tx) throws Exception {
		this.tx = tx;
		ftManager = JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK", tx);
		task = ftManager.createQuery("SerialNo=:SerialNo").setParameter("SerialNo", sSerialNo).getSingleResult(false);
		if (task == null)
			throw new WorkFlowException("FlowTask---SerialNo:" + sSerialNo + " not Exist");
		SerialNo = sSerialNo;
		ObjectType = task.getString("ObjectType");
		ObjectNo = task.getString("ObjectNo");
		FlowNo = task.getString("FlowNo");
		PhaseNo = task.getString("PhaseNo");
		UserID = task.getString("UserID");
		EndTime = task.getString("EndTime");
		RelativeSerialNo = task.getString("RelativeSerialNo");
	}

	public BizObjectManager getFtManager() {
		return ftManager;
	}

	/** A variable (#name) of the post-script besides #PhaseAction and #PhaseOpinion1. */
	public void setFlowParam(String name, String value) {
		flowParams.put(name, value);
	}

	/** The conclusions of the task's phase (its ChoiceDescribe, @ between them). */
	public String[] getChoiceList() throws Exception {
		String choices = new FlowPhase(FlowNo, PhaseNo, tx).ChoiceDescribe;
		return StringX.isSpace(choices) ? new String[0] : choices.split("@");
	}

	/** The phases the post-script of the task's phase gives for the action and conclusion. */
	public FlowPhase[] getNextFlowPhase(String sPhaseAction, String sPhaseOpinion) throws Exception {
		String postScript = new FlowPhase(FlowNo, PhaseNo, tx).PostScript;
		List<FlowPhase> phases = new ArrayList<FlowPhase>();
		if (StringX.isSpace(postScript))
			return new FlowPhase[0];
		ELContext context = new ELContext();
		context.defineVarible("#PhaseAction", sPhaseAction == null ? "" : sPhaseAction);
		context.defineVarible("#PhaseOpinion1", sPhaseOpinion == null ? "" : sPhaseOpinion);
		for (Map.Entry<String, String> e : flowParams.entrySet())
			context.defineVarible("#" + e.getKey(), e.getValue() == null ? "" : e.getValue());
		for (String no : Expression.getExpressionValue(postScript, context).stringValue().split(";"))
			if (!StringX.isSpace(no))
				phases.add(new FlowPhase(FlowNo, no.trim(), tx));
		return phases.toArray(new FlowPhase[phases.size()]);
	}

	/** The users ("UserID UserName") to choose from for the next phases of the conclusion. */
	public String[] getActionList(String sPhaseOpinion) throws Exception {
		List<String> actions = new ArrayList<String>();
		for (FlowPhase phase : getNextFlowPhase("", sPhaseOpinion))
			if (!phase.Pool && !"MEETING".equalsIgnoreCase(phase.NodeType))
				for (String[] user : roleUsers(phase))
					actions.add(user[0] + " " + user[1]);
		return actions.toArray(new String[actions.size()]);
	}

	/** Submits the task with the action and conclusion to the phases its post-script gives. */
	public FlowPhase[] commitAction(String sPhaseAction, String sPhaseOpinion) throws Exception {
		FlowPhase[] next = getNextFlowPhase(sPhaseAction, sPhaseOpinion);
		if (next.length == 0)
			throw new WorkFlowException("阶段[" + PhaseNo + "]没有后续阶段");
		commit(next, sPhaseAction, sPhaseOpinion);
		return next;
	}

	/** Submits the task to the phase given, whatever the post-script says. */
	public void freeCommit(String sPhaseAction, String sPhaseNo) throws Exception {
		commit(new FlowPhase[] { new FlowPhase(FlowNo, sPhaseNo, tx) }, sPhaseAction, "");
	}

	/** Ends the task, with the flow state given. */
	public void finish(String sEndTime, String sFlowState) throws Exception {
		ftManager.createQuery("update O set EndTime=:EndTime, FlowState=:FlowState where SerialNo=:SerialNo")
				.setParameter("EndTime", sEndTime).setParameter("FlowState", sFlowState)
				.setParameter("SerialNo", SerialNo).executeUpdate();
		EndTime = sEndTime;
	}

	/**
	 * Takes the submitted task back while none of the tasks it gave has ended: those are deleted with
	 * their opinions and the task is open again.
	 */
	public WorkReturnMessage takeBack() throws Exception {
		if (StringX.isEmpty(EndTime))
			return new WorkReturnMessage(1, "任务尚未提交，不能收回");
		List<BizObject> next = ftManager.createQuery("RelativeSerialNo=:SerialNo").setParameter("SerialNo", SerialNo)
				.getResultList(false);
		if (next.isEmpty())
			return new WorkReturnMessage(2, "没有可收回的任务");
		for (BizObject bo : next)
			if (!StringX.isEmpty(bo.getString("EndTime")))
				return new WorkReturnMessage(3, "任务已被处理，不能收回");
		BizObjectManager opinions = JBOFactory.getBizObjectManager("jbo.sys.FLOW_OPINION", tx);
		for (BizObject bo : next) {
			opinions.createQuery("delete from O where SerialNo=:SerialNo")
					.setParameter("SerialNo", bo.getString("SerialNo")).executeUpdate();
			ftManager.deleteObject(bo);
		}
		ftManager.createQuery("update O set EndTime=null, PhaseAction=null, PhaseOpinion1=null where SerialNo=:SerialNo")
				.setParameter("SerialNo", SerialNo).executeUpdate();
		EndTime = null;
		syncObject();
		return new WorkReturnMessage(0, "收回完成");
	}

	/** takeBack, by the user of the task only. */
	public WorkReturnMessage takeBack(ASUser curUser) throws Exception {
		if (!curUser.getUserID().equals(UserID))
			return new WorkReturnMessage(9, "不是当前用户的任务，不能收回");
		return takeBack();
	}

	/** Sends the open task back to the phase and user of the task before it. */
	public WorkReturnMessage backStep() throws Exception {
		if (!StringX.isEmpty(EndTime))
			return new WorkReturnMessage(1, "任务已经提交，不能退回");
		if (StringX.isEmpty(RelativeSerialNo))
			return new WorkReturnMessage(2, "已是第一个阶段，不能退回");
		FlowTask pre = new FlowTask(RelativeSerialNo, tx);
		returnTo(new FlowPhase(FlowNo, pre.PhaseNo, tx), pre.UserID, "退回前一步");
		return new WorkReturnMessage(0, "退回完成");
	}

	/** backStep, by the user of the task only. */
	public WorkReturnMessage cancel(ASUser curUser) throws Exception {
		if (!curUser.getUserID().equals(UserID))
			return new WorkReturnMessage(9, "不是当前用户的任务，不能退回");
		return backStep();
	}

	/**
	 * Sends the open task back to an earlier phase: to the user of the assigned task, or without one
	 * to the last user who worked that phase.
	 */
	public void returnTask(String sReturnPoint, String sAssignedTaskNo) throws Exception {
		String user = StringX.isEmpty(sAssignedTaskNo) ? lastUser(sReturnPoint) : new FlowTask(sAssignedTaskNo, tx).UserID;
		returnTo(new FlowPhase(FlowNo, sReturnPoint, tx), user, "退回");
	}

	/** Sends the open task back to the last user of an earlier phase for more material. */
	public void returnSupply(String sReturnPoint) throws Exception {
		returnTo(new FlowPhase(FlowNo, sReturnPoint, tx), lastUser(sReturnPoint), "退回补充资料");
	}

	private void commit(FlowPhase[] next, String sPhaseAction, String sPhaseOpinion) throws Exception {
		String now = end(sPhaseAction, sPhaseOpinion);
		for (FlowPhase phase : next) {
			if ("1000".equals(phase.PhaseNo) || "8000".equals(phase.PhaseNo))
				newTask(phase, applicant(), null, now);
			else if ("3000".equals(phase.PhaseNo))
				newTask(phase, applicant(), null, null);
			else if (phase.Pool || "MEETING".equalsIgnoreCase(phase.NodeType))
				for (String[] user : roleUsers(phase))
					newTask(phase, user[0], phase.Pool ? "INPOOL" : null, null);
			else if (!"JOIN".equalsIgnoreCase(phase.NodeType))
				newTask(phase, chooseUser(phase, sPhaseAction), null, null);
			else {
				BizObject join = joinTask(phase);
				int iOpen = openTasks(phase.PhaseNo);
				if (join == null)
					newTask(phase, chooseUser(phase, sPhaseAction), iOpen > 0 ? "WAIT" : null, null);
				else if (iOpen == 0)
					ftManager.createQuery("update O set FlowState=null where SerialNo=:SerialNo")
							.setParameter("SerialNo", join.getString("SerialNo")).executeUpdate();
			}
		}
		syncObject();
	}

	private void returnTo(FlowPhase phase, String user, String sAction) throws Exception {
		if (StringX.isEmpty(user))
			throw new WorkFlowException("阶段[" + phase.PhaseNo + "]没有处理人");
		String now = end(sAction, sAction);
		// the object goes back to one phase: its other open tasks end too
		ftManager.createQuery("update O set EndTime=:EndTime where ObjectType=:ObjectType and ObjectNo=:ObjectNo"
				+ " and EndTime is null").setParameter("EndTime", now).setParameter("ObjectType", ObjectType)
				.setParameter("ObjectNo", ObjectNo).executeUpdate();
		newTask(phase, user, null, null);
		syncObject();
	}

	/** Ends this open task and the other pool tasks of its round; the time it ended. */
	private String end(String sPhaseAction, String sPhaseOpinion) throws Exception {
		if (!StringX.isEmpty(EndTime))
			throw new WorkFlowException("任务[" + SerialNo + "]已经提交");
		String now = StringFunction.getTodayNow();
		ftManager.createQuery("update O set EndTime=:EndTime, PhaseAction=:PhaseAction, PhaseOpinion1=:PhaseOpinion1"
				+ " where SerialNo=:SerialNo").setParameter("EndTime", now).setParameter("PhaseAction", sPhaseAction)
				.setParameter("PhaseOpinion1", sPhaseOpinion).setParameter("SerialNo", SerialNo).executeUpdate();
		ftManager.createQuery("update O set EndTime=:EndTime where ObjectType=:ObjectType and ObjectNo=:ObjectNo"
				+ " and PhaseNo=:PhaseNo and RelativeSerialNo=:RelativeSerialNo and EndTime is null"
				+ " and FlowState in ('INPOOL','SELECT','NOTSELECT')").setParameter("EndTime", now)
				.setParameter("ObjectType", ObjectType).setParameter("ObjectNo", ObjectNo).setParameter("PhaseNo", PhaseNo)
				.setParameter("RelativeSerialNo", RelativeSerialNo).executeUpdate();
		EndTime = now;
		return now;
	}

	/** Saves a new task after this one, at the phase, for the user. */
	private void newTask(FlowPhase phase, String user, String sFlowState, String sEndTime) throws Exception {
		ASUser u = ASUser.getUser(user);
		BizObject bo = ftManager.newObject();
		bo.setAttributesValue(task);
		bo.setAttributeValue("SerialNo", DBKeyHelp.getSerialNo()).setAttributeValue("PhaseNo", phase.PhaseNo)
				.setAttributeValue("PhaseName", phase.PhaseName).setAttributeValue("PhaseType", phase.PhaseType)
				.setAttributeValue("UserID", u.getUserID()).setAttributeValue("UserName", u.getUserName())
				.setAttributeValue("OrgID", u.getOrgID()).setAttributeValue("OrgName", u.getOrgName())
				.setAttributeValue("BeginTime", StringFunction.getTodayNow()).setAttributeValue("EndTime", sEndTime)
				.setAttributeValue("PhaseAction", null).setAttributeValue("PhaseOpinion1", null)
				.setAttributeValue("RelativeSerialNo", SerialNo).setAttributeValue("FlowState", sFlowState)
				.setAttributeValue("ForkState", null).setAttributeValue("RelaNoticeNo", null);
		ftManager.saveObject(bo);
	}

	/** The user of the action who has the phase's role, or its only user. */
	private String chooseUser(FlowPhase phase, String sPhaseAction) throws Exception {
		List<String[]> users = roleUsers(phase);
		for (String action : StringFunction.toStringArray(sPhaseAction, "@")) {
			String id = action.trim().split(" ")[0];
			for (String[] user : users)
				if (user[0].equals(id))
					return id;
		}
		if (users.size() == 1)
			return users.get(0)[0];
		throw new WorkFlowException("请选择阶段[" + phase.PhaseName + "]的处理人");
	}

	/** The users in use of the phase's role, {UserID, UserName}. */
	private List<String[]> roleUsers(FlowPhase phase) throws Exception {
		List<String[]> users = new ArrayList<String[]>();
		if (StringX.isEmpty(phase.RoleID))
			return users;
		for (BizObject bo : JBOFactory.getBizObjectManager("jbo.sys.USER_INFO", tx)
				.createQuery("select O.UserID, O.UserName from O, jbo.sys.USER_ROLE UR where O.UserID=UR.UserID"
						+ " and UR.RoleID=:RoleID and UR.Status='1' and O.Status='1' order by O.UserID")
				.setParameter("RoleID", phase.RoleID).getResultList(false))
			users.add(new String[] { bo.getString("UserID"), bo.getString("UserName") });
		return users;
	}

	/** The open task at the join phase, or null. */
	private BizObject joinTask(FlowPhase phase) throws Exception {
		List<BizObject> list = ftManager.createQuery("ObjectType=:ObjectType and ObjectNo=:ObjectNo and PhaseNo=:PhaseNo"
				+ " and EndTime is null").setParameter("ObjectType", ObjectType).setParameter("ObjectNo", ObjectNo)
				.setParameter("PhaseNo", phase.PhaseNo).getResultList(false);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The number of open tasks of the object at phases other than that one. */
	private int openTasks(String sPhaseNo) throws Exception {
		return ftManager.createQuery("ObjectType=:ObjectType and ObjectNo=:ObjectNo and PhaseNo<>:PhaseNo and EndTime is null")
				.setParameter("ObjectType", ObjectType).setParameter("ObjectNo", ObjectNo).setParameter("PhaseNo", sPhaseNo)
				.getTotalCount();
	}

	/** The applicant: the user of the flow object, or of the object's first task. */
	private String applicant() throws Exception {
		BizObject fo = FlowObject.find(ObjectType, ObjectNo, tx);
		return fo != null ? fo.getString("UserID") : tasks("", "order by O.SerialNo").get(0).getString("UserID");
	}

	/** The user of the last ended task at the phase. */
	private String lastUser(String sPhaseNo) throws Exception {
		for (BizObject bo : tasks(" and O.EndTime is not null", "order by O.SerialNo desc"))
			if (sPhaseNo.equals(bo.getString("PhaseNo")))
				return bo.getString("UserID");
		return null;
	}

	/** The object's tasks of the condition, in the order given. */
	private List<BizObject> tasks(String sWhere, String sOrder) throws Exception {
		return ftManager.createQuery("O.ObjectType=:ObjectType and O.ObjectNo=:ObjectNo" + sWhere + " " + sOrder)
				.setParameter("ObjectType", ObjectType).setParameter("ObjectNo", ObjectNo).getResultList(false);
	}

	/**
	 * Sets the flow object at the phases of its open tasks (numbers and names joined by ","), or,
	 * with none open, at the phase of its last task.
	 */
	private void syncObject() throws Exception {
		Map<String, String> phases = new LinkedHashMap<String, String>();
		for (BizObject bo : tasks(" and O.EndTime is null", "order by O.PhaseNo"))
			phases.put(bo.getString("PhaseNo"), bo.getString("PhaseName"));
		if (phases.isEmpty()) {
			BizObject last = tasks("", "order by O.SerialNo desc").get(0);
			phases.put(last.getString("PhaseNo"), last.getString("PhaseName"));
		}
		String first = phases.keySet().iterator().next();
		JBOFactory.getBizObjectManager("jbo.sys.FLOW_OBJECT", tx)
				.createQuery("update O set PhaseNo=:PhaseNo, PhaseName=:PhaseName, PhaseType=:PhaseType"
						+ " where ObjectType=:ObjectType and ObjectNo=:ObjectNo")
				.setParameter("PhaseNo", String.join(",", phases.keySet()))
				.setParameter("PhaseName", String.join(",", phases.values()))
				.setParameter("PhaseType", new FlowPhase(FlowNo, first, tx).PhaseType)
				.setParameter("ObjectType", ObjectType).setParameter("ObjectNo", ObjectNo).executeUpdate();
	}
}
