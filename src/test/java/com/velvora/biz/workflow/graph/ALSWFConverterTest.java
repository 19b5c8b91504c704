/*
 * Loads the credit flow from the model tables into a BusinessProcess, converts it to an XML
 * Document and back, and checks what survives the round trip: the edges, the join activity's type,
 * name and position, and the process ID. It then moves the join, persists the graph and loads it
 * again to read the new x coordinate. All writes happen in one transaction that is rolled back at
 * the end.
 */
package com.velvora.biz.workflow.graph;

import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.biz.workflow.graph.model.Activity;
import com.velvora.biz.workflow.graph.model.BusinessProcess;
import com.velvora.biz.workflow.graph.model.Transition;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The credit flow as a graph, to its XML and back, and its places written back to the model.
 */
public class ALSWFConverterTest {

	/**
	 * Lists each transition as from>to ids joined by spaces, in the order getTransitions gives
	 * them, so two graphs compare equal only if their edges also come in the same order.
	 */
	private static String edges(BusinessProcess bp) {
		StringBuilder sb = new StringBuilder();
		for (Transition t : bp.getTransitions())
			sb.append(t.getFromActivity().getId()).append(">").append(t.getToActivity().getId()).append(" ");
		return sb.toString().trim();
	}

	@Test
	public void theFlowGraphGoesToXmlAndBack() throws Exception {
		TestStart.start();
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		try {
			ALSWFLoader loader = new ALSWFLoader(tx);
			BusinessProcess bp = loader.loadWorkFlow("CreditFlow", "授信审批流程");
			assertEquals("0010>0020 0010>0030 0020>0040 0030>0040 0040>8000 0040>1000 0040>3000 3000>0040", edges(bp));

			WFConverter converter = new ALSWFConverter();
			Document doc = converter.convertProcessToXML(bp);
			// Seven is the count of distinct ids among the edges above: 0010, 0020, 0030, 0040,
			// 8000, 1000 and 3000.
			assertEquals(7, doc.getElementsByTagName("Activitie").getLength());
			BusinessProcess back = converter.convertXMLToProcess(doc);
			assertEquals(edges(bp), edges(back));
			Activity join = back.findActivityByID("0040");
			assertEquals("JOIN 审批 360,150", join.getType() + " " + join.getName() + " " + join.getxCoordinate() + ","
					+ join.getyCoordinate());
			assertEquals("CreditFlow 审批", back.getProcessID() + " " + join.getPhaseName());

			join.setxCoordinate("400");
			back.setProcessID("CreditFlow");
			loader.persistWorkFlow(back);
			assertEquals("400", loader.loadWorkFlow("CreditFlow", null).findActivityByID("0040").getxCoordinate());
		} finally {
			// The rollback undoes the persisted move, so 0040's stored x coordinate is not left at
			// 400.
			tx.rollback();
		}
	}
}
