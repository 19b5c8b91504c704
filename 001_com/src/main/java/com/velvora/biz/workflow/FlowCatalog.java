/*
 * Looks up one flow definition by number in the constructor and copies its name, type,
 * description, initial phase and base flow into public fields.
 */
package com.velvora.biz.workflow;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.biz.wf.WorkFlowException;

/**
 * Holds one FLOW_CATALOG row in public fields. Construction throws WorkFlowException when the flow
 * number has no row.
 */
public class FlowCatalog
{
    public String FlowNo;
    public String FlowName;
    public String FlowType;
    public String FlowDescribe;
    /**
     * Copied as stored; unlike ApplyManager, no default phase is applied when it is empty.
     */
    public String InitPhase;
    public String BaseFlowNo;
    
    public FlowCatalog(String sFlowNo,JBOTransaction tx) throws Exception 
    {
        initFlowPhase(sFlowNo,tx);
    }
  
    private void initFlowPhase(String sFlowNo,JBOTransaction trans) throws Exception 
    {
        // FlowNo is set before the lookup, but a missing row throws WorkFlowException, so no
        // instance is returned.
        FlowNo = sFlowNo;
        BizObjectManager fcManager = JBOFactory.getBizObjectManager("jbo.sys.FLOW_CATALOG");
        BizObject fcBo = fcManager.createQuery("select FlowName,FlowDescribe,FlowType,InitPhase,BaseFlowNo from O where FlowNo=:FlowNo")
        		.setParameter("FlowNo", sFlowNo).getSingleResult(false);
        if (fcBo!=null) 
        {
            FlowName = fcBo.getAttribute("FlowName").getString();
            FlowDescribe= fcBo.getAttribute("FlowDescribe").getString();
            FlowType = fcBo.getAttribute("FlowType").getString();
            InitPhase = fcBo.getAttribute("InitPhase").getString();
            BaseFlowNo = fcBo.getAttribute("BaseFlowNo").getString();
        } 
        else throw new WorkFlowException("FlowCatalog---FlowNo:"+sFlowNo+" not Exist");
    }

    /**
     * Two catalogs are equal when their flow numbers match ignoring case, as "flow01" and "FLOW01"
     * do; this overloads rather than overrides Object.equals, so it is chosen only when the
     * argument's static type is FlowCatalog.
     */
    public boolean equals(FlowCatalog fcOther)
    {
        if (fcOther == null) return false;

        if (this.FlowNo.equalsIgnoreCase(fcOther.FlowNo))
            return true;
        else
            return false;
    }
}
