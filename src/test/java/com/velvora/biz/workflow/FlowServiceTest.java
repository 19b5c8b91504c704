package com.velvora.biz.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvora.TestStart;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.wf.WorkFlowException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The credit flow of the seed through FlowService: 0010 forks to the pool 0020 (role 810) and 0030
 * (role 820), which join at 0040; 0040's post-script routes to 1000, 8000 or 3000. Each test works in
 * a transaction it rolls back.
 */
public class FlowServiceTest {
	private JBOTransaction tx;
	private FlowService fs = new FlowService();

	@Before
	public void begin() throws Exception {
		TestStart.start();
		tx = JBOFactory.createJBOTransaction();
	}

	@After
	public void end() throws Exception {
		tx.rollback();
	}

	/** The open tasks of the object: "phase user state" each, in phase and user order. */
	private List<String> open(String objectNo) throws Exception {
		List<String> list = new ArrayList<String>();
		for (BizObject bo : JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK", tx)
				.createQuery("ObjectNo=:ObjectNo and EndTime is null order by O.PhaseNo, O.UserID")
				.setParameter("ObjectNo", objectNo).getResultList(false))
			list.add(bo.getString("PhaseNo") + " " + bo.getString("UserID") + " " + bo.getString("FlowState"));
		return list;
	}

	private String task(String objectNo, String userID) throws Exception {
		return JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK", tx)
				.createQuery("ObjectNo=:ObjectNo and UserID=:UserID and EndTime is null").setParameter("ObjectNo", objectNo)
				.setParameter("UserID", userID).getSingleResult(false).getString("SerialNo");
	}

	private String phaseOf(String objectNo) throws Exception {
		BizObject fo = JBOFactory.getBizObjectManager("jbo.sys.FLOW_OBJECT", tx).createQuery("ObjectNo=:ObjectNo")
				.setParameter("ObjectNo", objectNo).getSingleResult(false);
		return fo.getString("PhaseNo") + " " + fo.getString("PhaseType");
	}

	/** Applies and submits to the fork: the tasks of 0020 and 0030 open. */
	private String applyAndSubmit(String objectNo) throws Exception {
		fs.initFlow("CreditApply", objectNo, "test01", tx);
		String t = task(objectNo, "test01");
		assertArrayEquals(new String[] { "verify03 合规审查员" }, fs.getActionList(tx, t, "提交"));
		fs.commitAction(t, "verify03 合规审查员", "提交", "", tx);
		return t;
	}

	@Test
	public void aFlowRunsThroughForkPoolAndJoinToItsEnd() throws Exception {
		String first = applyAndSubmit("T001");
		assertEquals("[0020 verify01 INPOOL, 0020 verify02 INPOOL, 0030 verify03 null]", open("T001").toString());
		assertEquals("0020,0030 1020", phaseOf("T001"));

		// the first branch to reach the join makes its task, which waits for the other branch
		assertEquals("1", fs.isJoinNode(task("T001", "verify03"), "", "同意", tx));
		fs.commitAction(task("T001", "verify03"), "", "同意", "", tx);
		assertEquals("[0020 verify01 INPOOL, 0020 verify02 INPOOL, 0040 admin WAIT]", open("T001").toString());

		// a pool task is fetched, given back and fetched again; its submission ends the pool
		String pooled = fs.fetchTask("verify01", "CreditFlow", "0020", tx);
		assertEquals("[0020 verify01 SELECT, 0020 verify02 NOTSELECT, 0040 admin WAIT]", open("T001").toString());
		fs.returnTaskToPool("T001", "CreditApply", "0020", "CreditFlow", tx);
		assertEquals("[0020 verify01 INPOOL, 0020 verify02 INPOOL, 0040 admin WAIT]", open("T001").toString());
		assertEquals(pooled, fs.fetchTask("verify01", "CreditFlow", "0020", tx));
		assertEquals("下一阶段: 审批;", fs.getNextPhaseInfo(tx, pooled, "", "同意"));
		fs.commitAction(pooled, "", "同意", "", tx);
		assertEquals("[0040 admin null]", open("T001").toString());

		assertEquals("1000,批准,END", fs.getNextPhaseAttr(tx, task("T001", "admin"), "批准"));
		fs.commitAction(task("T001", "admin"), "", "批准", "", tx);
		assertEquals("[]", open("T001").toString());
		assertEquals("1000 1030", phaseOf("T001"));
		assertEquals("任务已被处理，不能收回", fs.takeBack(first, tx));
	}

	@Test
	public void thePostScriptRoutesTheConclusion() throws Exception {
		applyAndSubmit("T002");
		fs.commitAction(task("T002", "verify03"), "", "同意", "", tx);
		fs.commitAction(task("T002", "verify02"), "", "同意", "", tx);
		// more material: back to the applicant at 3000, whose submission returns to 0040
		fs.commitAction(task("T002", "admin"), "", "退回补充资料", "", tx);
		assertEquals("[3000 test01 null]", open("T002").toString());
		assertEquals("3000 1010", phaseOf("T002"));
		fs.commitAction(task("T002", "test01"), "", "提交", "", tx);
		assertEquals("[0040 admin null]", open("T002").toString());
		fs.commitAction(task("T002", "admin"), "", "否决", "", tx);
		assertEquals("8000 1040", phaseOf("T002"));

		// the branches of a post-script; an end phase has none
		ForkFlowUtil fork = new ForkFlowUtil();
		fork.setFlowNo("CreditFlow");
		fork.setPhaseNo("0010");
		Transaction sqlca = Transaction.createTransaction(tx);
		assertEquals("2", fork.getForkNum(sqlca));
		fork.setPhaseNo("8000");
		assertEquals("1", fork.getForkNum(sqlca));
	}

	@Test
	public void takeBackAndReturnMoveTheTaskBack() throws Exception {
		String first = applyAndSubmit("T003");
		assertEquals("0", fs.takeBack(first, tx));
		assertEquals("[0010 test01 null]", open("T003").toString());
		assertEquals("0010 1010", phaseOf("T003"));
		assertEquals("任务尚未提交，不能收回", fs.takeBack(first, tx));
		fs.commitAction(first, "verify03 合规审查员", "提交", "", tx);
		try {
			fs.commitAction(first, "verify03 合规审查员", "提交", "", tx);
			fail();
		} catch (WorkFlowException e) {
			assertTrue(e.getMessage().endsWith("任务[" + first + "]已经提交"));
		}
		assertEquals("0", fs.takeBack(first, tx));

		// a return sends the object back to one phase, ending the other branch
		fs.commitAction(first, "verify03 合规审查员", "提交", "", tx);
		fs.returnTask(task("T003", "verify03"), "0010", first, tx);
		assertEquals("[0010 test01 null]", open("T003").toString());

		fs.commitAction(task("T003", "test01"), "verify03 合规审查员", "提交", "", tx);
		fs.commitAction(task("T003", "verify03"), "", "同意", "", tx);
		fs.commitAction(task("T003", "verify01"), "", "同意", "", tx);
		// the join task came from the branch that reached it first
		assertEquals("0", fs.backStep(task("T003", "admin"), tx));
		assertEquals("[0030 verify03 null]", open("T003").toString());
		fs.returnSupply(task("T003", "verify03"), "0010", tx);
		assertEquals("[0010 test01 null]", open("T003").toString());
		assertEquals("0010 1010", phaseOf("T003"));
	}

	@Test
	public void aMeetingCountsItsVotesAndDeleteRemovesTheFlow() throws Exception {
		applyAndSubmit("T004");
		// the reviewers' phase as a meeting: each of role 810 gets a task, and votes
		JBOFactory.getBizObjectManager("jbo.sys.FLOW_MODEL", tx)
				.createQuery("update O set NodeType='MEETING', PhaseProperty='{\"ROLE\":\"810\"}' where PhaseNo='0020'")
				.executeUpdate();
		fs.freeCommit(task("T004", "verify03"), "", "0020", tx);
		List<String> meeting = new ArrayList<String>();
		for (BizObject bo : JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK", tx)
				.createQuery("ObjectNo='T004' and EndTime is null and FlowState is null and PhaseNo='0020' order by O.UserID")
				.getResultList(false))
			meeting.add(bo.getString("SerialNo"));
		assertEquals(2, meeting.size());
		fs.endMeetingTask(meeting.get(0), tx);
		assertEquals("1", fs.getVotedNum(meeting.get(0), tx));
		fs.endMeetingTask(meeting.get(1), tx);
		assertEquals("2", fs.getVotedNum(meeting.get(0), tx));

		fs.delete("T004", "CreditApply", tx);
		assertEquals("[]", open("T004").toString());
	}
}
