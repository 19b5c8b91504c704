package com.velvora.biz.workflow;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.biz.wf.WorkFlowException;
import com.velvora.core.object.ResultObject;

/**
 * One phase of a flow (a FLOW_MODEL row) in public fields. PhaseProperty is a JSON object: ROLE
 * names the role whose users work the phase, ISPOOL makes it a pool that all of them see.
 */
public class FlowPhase {
	public String PhaseNo;
	public String PhaseName;
	public String PhaseType;
	public String PhaseDescribe;
	public String NodeType;
	public String ChoiceDescribe;
	public String PostScript;
	public String RoleID;
	public boolean Pool;

	public FlowPhase(String sFlowNo, String sPhaseNo, JBOTransaction tx) throws Exception {
		BizObject bo = JBOFactory.getBizObjectManager("jbo.sys.FLOW_MODEL", tx)
				.createQuery("FlowNo=:FlowNo and PhaseNo=:PhaseNo").setParameter("FlowNo", sFlowNo)
				.setParameter("PhaseNo", sPhaseNo).getSingleResult(false);
		if (bo == null)
			throw new WorkFlowException("FlowPhase---FlowNo:" + sFlowNo + ",PhaseNo:" + sPhaseNo + " not Exist");
		PhaseNo = sPhaseNo;
		PhaseName = bo.getString("PhaseName");
		PhaseType = bo.getString("PhaseType");
		PhaseDescribe = bo.getString("PhaseDescribe");
		NodeType = bo.getString("NodeType");
		ChoiceDescribe = bo.getString("ChoiceDescribe");
		PostScript = bo.getString("PostScript");
		ResultObject property = new ResultObject(bo.getString("PhaseProperty"));
		RoleID = property.getResult("ROLE", "");
		Pool = !"".equals(property.getResult("ISPOOL", ""));
	}
}
