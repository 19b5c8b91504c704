/*
 * Exercises the decision-tree runner and the tree-editing bizlets against tree T01, using the
 * Sqlca connection the SqlcaTest base provides. The first test climbs the tree with
 * comma-separated input values and checks the outcome and path it returns, and the rows it logs in
 * DT_LOG and DT_LOGPATH. The second test builds a copy tree T02 from T01's branch and deletes it
 * step by step, reloading the tree cache between steps, and rolls everything back at the end.
 */
package com.velvora.biz.dtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velvora.SqlcaTest;
import com.velvora.are.util.ASValuePool;
import com.velvora.awe.RuntimeContext;
import com.velvora.biz.bizlet.BizletExecutor;
import com.velvora.script.AmarInterpreter;

import java.util.Vector;

import org.junit.Test;

public class MonkeyTest extends SqlcaTest {
	@Test
	public void treeIsClimbedAndItsPathLogged() throws Exception {
		ASValuePool trip = new Monkey(Sqlca, new AmarInterpreter(), "T01").climbTree(Sqlca, "700,50000");
		assertEquals("自动批准", trip.getAttribute("OutCome"));
		Vector<?> path = (Vector<?>) trip.getAttribute("Path");
		assertEquals(5, path.size());
		String sSerialNo = (String) trip.getAttribute("LogSerialNo");
		assertEquals("自动批准", Sqlca.getString("select OutCome from DT_LOG where SerialNo='" + sSerialNo + "'"));
		// Each logged step holds the node, the input value tested there and, as NodeMessage, the
		// next node's ID. With input 700,50000 the climb goes from 01 to 0101 to 010101, and the
		// leaf's step ends with FINISH.
		String[][] steps = Sqlca.getStringMatrix("select NodeID,NodeValue,NodeMessage from DT_LOGPATH where SerialNo='"
				+ sSerialNo + "' order by StepSerialNo");
		assertEquals("01|700|0101", String.join("|", steps[1]));
		assertEquals("0101|50000|010101", String.join("|", steps[2]));
		assertEquals("010101", steps[3][0]);
		assertEquals("FINISH", steps[3][2]);

		assertEquals("人工审批", new Monkey(Sqlca, new AmarInterpreter(), "T01").climbTree(Sqlca, "700,200000").getAttribute("OutCome"));
		assertEquals("拒绝", new Monkey(Sqlca, new AmarInterpreter(), "T01").climbTree(Sqlca, "500,200000").getAttribute("OutCome"));
	}

	/**
	 * keyValues is a flat list of name, value pairs, and an odd count would read past the end of
	 * the array.
	 */
	private Object run(String sBizlet, String... keyValues) throws Exception {
		ASValuePool parameters = new ASValuePool();
		for (int i = 0; i < keyValues.length; i += 2)
			parameters.setAttribute(keyValues[i], keyValues[i + 1]);
		return new BizletExecutor(new RuntimeContext()).execute(Sqlca, "com.velvora.biz.dtree.bizlets." + sBizlet, parameters);
	}

	private String nodes(String sTreeID) throws Exception {
		return String.join(",", Sqlca.getStringArray("select NodeID||':'||ParentNode||':'||NodeLevel from DT_NODE where TreeID='"
				+ sTreeID + "' order by NodeID"));
	}

	@Test
	public void editorBizletsAddCopyAndDeleteNodes() throws Exception {
		try {
			Sqlca.executeSQL("insert into DT_CATALOG (TreeID,TreeName,TreeType,RootNode) values ('T02','副本','LoanDecision','01')");
			assertEquals("1", run("InsertNode", "TreeID", "T02", "NodeID", "01", "NodeName", "根", "NodeType", "ROOT",
					"NodeLevel", "1", "UpdateUser", "admin"));
			// Reloads the cached trees from the tables after the new T02 catalog and root rows
			// have been written.
			new DTreeLoader().loadConfig(Sqlca);
			// T01's branch 0101 with its two leaves goes under T02's root as 0101 (the root's first child).
			assertNull(run("PasteSubTree", "TreeID", "T01", "NodeID", "0101", "TargetTree", "T02", "TargetParent", "01",
					"UserID", "admin"));
			// Each entry is NodeID:ParentNode:NodeLevel. The copied branch keeps its IDs and sits
			// one level under the T02 root, whose ParentNode shows as nothing between the colons.
			assertEquals("01::1,0101:01:2,010101:0101:3,010102:0101:3", nodes("T02"));
			// Quotes are stripped before the comparison, because the stored OutCome may carry
			// them.
			assertEquals("人工审批", Sqlca.getString("select OutCome from DT_NODE where TreeID='T02' and NodeID='010102'").replace("'", ""));
			new DTreeLoader().loadConfig(Sqlca);
			// Deleting 0101 also removes its two leaves, which leaves only the root.
			run("DeleteDTreeNode", "TreeID", "T02", "NodeID", "0101");
			assertEquals("01::1", nodes("T02"));
			assertEquals("2", run("DeleteTree", "TreeID", "T02"));
			assertEquals("0", Sqlca.getString("select count(*) from DT_CATALOG where TreeID='T02'"));
		} finally {
			Sqlca.rollback();
			// Rolling back and then reloading leaves neither T02 rows nor a cached T02 behind for
			// later tests.
			new DTreeLoader().loadConfig(Sqlca);
		}
	}
}
