package com.velvora.biz.workflow;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.DBKeyHelp;
import com.velvora.biz.wf.WorkFlowException;
import com.velvora.context.ASUser;

/**
 * An object in a flow: its FLOW_OBJECT row, which FlowTask keeps at the phases of its open tasks.
 */
public class FlowObject {

	/** The flow object of the object, or null when the object is in no flow. */
	public static BizObject find(String sObjectType, String sObjectNo, JBOTransaction tx) throws JBOException {
		return JBOFactory.getBizObjectManager("jbo.sys.FLOW_OBJECT", tx).createQuery("ObjectType=:ObjectType and ObjectNo=:ObjectNo")
				.setParameter("ObjectType", sObjectType).setParameter("ObjectNo", sObjectNo).getSingleResult(false);
	}

	/**
	 * Puts the object of the application type into its flow (ApplyType's Attribute2) at the flow's
	 * first phase, with the first task for the applicant; the object's type is ApplyType's
	 * ItemAttribute. An object already in a flow is refused.
	 */
	public static void CreateInstance(String sApplyType, String sObjectNo, String sUserID, JBOTransaction tx)
			throws Exception {
		ApplyManager apply = new ApplyManager(sApplyType);
		FlowCatalog fc = new FlowCatalog(apply.getFlowNo(), tx);
		FlowPhase phase = new FlowPhase(fc.FlowNo, apply.getInitPhase(), tx);
		ASUser user = ASUser.getUser(sUserID);
		String now = StringFunction.getTodayNow();

		BizObjectManager foManager = JBOFactory.getBizObjectManager("jbo.sys.FLOW_OBJECT", tx);
		if (find(apply.getObjectType(), sObjectNo, tx) != null)
			throw new WorkFlowException("对象[" + apply.getObjectType() + "," + sObjectNo + "]已在流程中");
		BizObject fo = foManager.newObject();
		fo.setAttributeValue("ObjectType", apply.getObjectType()).setAttributeValue("ObjectNo", sObjectNo)
				.setAttributeValue("FlowNo", fc.FlowNo).setAttributeValue("FlowName", fc.FlowName)
				.setAttributeValue("PhaseType", phase.PhaseType).setAttributeValue("PhaseNo", phase.PhaseNo)
				.setAttributeValue("PhaseName", phase.PhaseName).setAttributeValue("ApplyType", sApplyType)
				.setAttributeValue("UserID", user.getUserID()).setAttributeValue("UserName", user.getUserName())
				.setAttributeValue("OrgID", user.getOrgID()).setAttributeValue("OrgName", user.getOrgName())
				.setAttributeValue("InputDate", now);
		foManager.saveObject(fo);

		BizObjectManager ftManager = JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK", tx);
		BizObject ft = ftManager.newObject();
		ft.setAttributesValue(fo);
		ft.setAttributeValue("SerialNo", DBKeyHelp.getSerialNo()).setAttributeValue("BeginTime", now);
		ftManager.saveObject(ft);
	}
}
