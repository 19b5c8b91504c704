/*
 * Drives one CreditFlow instance for object P001 through the process service, counting the rows it
 * leaves in PROCESS_INST and PROCESS_WORKITEM after each step. The service gets the caller's JBO
 * transaction and a Sqlca built on it, so the flow's writes all go into that one transaction and
 * the final rollback undoes them.
 */
package com.velvora.biz.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.process.data.ProcessObject;

import java.util.List;

import org.junit.Test;

/**
 * A process instance of the credit flow through the process service: start, commit, withdraw, take
 * back and delete, in a transaction of the caller's that is rolled back at the end.
 */
public class ProcessServiceTest {

	private static int count(JBOTransaction tx, String jbo, String where, String value) throws Exception {
		// The where clause must name its parameter :V, which is bound to value before the rows are
		// counted.
		return JBOFactory.getBizObjectManager(jbo, tx).createQuery(where).setParameter("V", value).getTotalCount();
	}

	@Test
	public void anInstanceStartsMovesComesBackAndIsDeleted() throws Exception {
		TestStart.start();
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		try {
			ProcessService ps = ProcessServiceFactory.getService();
			ps.set("LocalTransaction", tx);
			ps.set("Sqlca", Transaction.createTransaction(tx));
			// The JSON describes the business object, and the first returned object is the new
			// instance's first task, at activity 0010.
			List<ProcessObject> started = ps.startProcessInst("CreditFlow", "test01",
					"{\"S_BizObject\":{\"ObjectNo\":\"P001\",\"ObjectType\":\"CreditApply\",\"ApplyType\":\"CreditApply\"}}");
			String inst = started.get(0).getProcessInstID();
			String task = started.get(0).getTaskID();
			assertEquals("0010 申请", started.get(0).getActivityID() + " " + started.get(0).getActivityName());
			assertEquals(1, count(tx, "jbo.sys.PROCESS_INST", "SerialNo=:V", inst));

			// the action chosen is the conclusion, the opinion the users sent to
			assertEquals("[提交]", ps.getTaskActions("CreditFlow", task, "test01").keySet().toString());
			// The single action offered is the one used for every commit here, and each optional
			// user comes as its ID and name in one string.
			assertArrayEquals(new String[] { "verify03 合规审查员" }, ps.getNextOptionalUsers("CreditFlow", "提交", task, "test01"));
			assertEquals("下一阶段: 风险审查;合规审查;", ps.getNextActivityName("CreditFlow", inst, task, "提交", "verify03 合规审查员"));
			ps.commitProcessInst("CreditFlow", inst, task, "提交", "verify03 合规审查员", "");
			// Committing leaves three open work items, counted as those with no EndTime.
			assertEquals(3, count(tx, "jbo.sys.PROCESS_WORKITEM", "ProcessInstNo=:V and EndTime is null", inst));

			// The submitter withdraws the same task, which comes back under its original ID and
			// leaves a single open item.
			List<ProcessObject> withdrawn = ps.withdraw("CreditFlow", inst, task, "", "", "", "test01");
			assertEquals(task, withdrawn.get(0).getTaskID());
			assertEquals(1, count(tx, "jbo.sys.PROCESS_WORKITEM", "ProcessInstNo=:V and EndTime is null", inst));

			ps.commitProcessInst("CreditFlow", inst, task, "提交", "verify03 合规审查员", "");
			// verify03's work item is looked up so that verify03 can take the instance back from
			// that item.
			String review = JBOFactory.getBizObjectManager("jbo.sys.PROCESS_WORKITEM", tx)
					.createQuery("ProcessInstNo=:V and UserID='verify03'").setParameter("V", inst).getSingleResult(false)
					.getString("SerialNo");
			List<ProcessObject> back = ps.takeback("CreditFlow", inst, review, "", "", "", "verify03");
			// Taking back returns the original task at activity 0010, which is then the only open
			// item.
			assertEquals(task + " 0010", back.get(0).getTaskID() + " " + back.get(0).getActivityID());
			assertEquals(1, count(tx, "jbo.sys.PROCESS_WORKITEM", "ProcessInstNo=:V and EndTime is null and PhaseNo='0010'", inst));

			// deleteProcessInst reports SUCCESS and removes the instance row and every one of its
			// work items.
			assertEquals("SUCCESS", ps.deleteProcessInst(inst));
			assertEquals(0, count(tx, "jbo.sys.PROCESS_INST", "SerialNo=:V", inst));
			assertEquals(0, count(tx, "jbo.sys.PROCESS_WORKITEM", "ProcessInstNo=:V", inst));
		} finally {
			tx.rollback();
		}
	}
}
