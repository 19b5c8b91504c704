/*
 * Replaces the object number into each wizard step's run parameters and saves the resulting JSON
 * as the run record for one wizard and object pair. setWizardInfo must be called before recode.
 * recode reads WizardId, ObjectNo and Items from that JSON, rewrites the steps in place, and
 * encodes the JSON. It then inserts or updates one AWE_WIZARD_RUNNER row inside the caller's
 * transaction.
 */
package com.velvora.awe.ui.wizard;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;

/**
 * 活动向导后台控制类
 *
 */
public class WizardAction {
	
	/**
	 * Held by reference and changed in place by recode, so the caller's JSONObject also ends up
	 * with the substituted RunParams.
	 */
	private JSONObject wizardInfo;
	
	public void setWizardInfo(JSONObject wizardInfo){
		this.wizardInfo = wizardInfo;
	}
	
	/**
	 * 向导信息重新编码<br>
	 * 将各步骤 RunParams 中的 #{ObjectNo} 替换为实际对象编号，并保存向导运行信息
	 * 
	 * @param tx
	 * @return JSON格式化字符串
	 * @throws Exception
	 */
	public String recode( JBOTransaction tx ) throws Exception{
		String sWizardId = (String) wizardInfo.get("WizardId").getValue();
		String sObjectNo = (String) wizardInfo.get("ObjectNo").getValue();
		// If either id is missing, a plain message string is returned instead of encoded JSON, and
		// nothing is saved.
		if( sWizardId == null || sObjectNo == null ){
			return "记录信息异常[WizardId="+sWizardId+"][ObjectNo="+sObjectNo+"]";
		}
		
		JSONObject items = (JSONObject) wizardInfo.get("Items").getValue();
		for( int i = 0 ; i < items.size() ; i++ ){
			JSONObject item = (JSONObject) items.get(i).getValue();
			JSONElement runParams = (JSONElement) item.get("RunParams");
			String sRunParams =  (String) runParams.getValue();
			if( sRunParams != null ) {
				// String.replace swaps every occurrence, e.g. "no=#{ObjectNo}&k=#{ObjectNo}" with
				// ObjectNo "A01" becomes "no=A01&k=A01"; a step with null RunParams is left as it
				// is.
				runParams.setValue(sRunParams.replace("#{ObjectNo}",sObjectNo));
			}
		}
		
		String sWizardInfo = JSONEncoder.encode( wizardInfo );
		
		// 更新后台向导运行状态信息
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.awe.AWE_WIZARD_RUNNER");
		// Joining before the query makes both the lookup and the save belong to the caller's
		// transaction, which decides whether they are committed.
		tx.join(bm);
		
		BizObject bo  = bm.createQuery("WizardId = :WizardId and ObjectNo = :ObjectNo")
			.setParameter("WizardId", sWizardId)
			.setParameter("ObjectNo", sObjectNo)
			.getSingleResult(true);
		
		// When no row exists for this WizardId and ObjectNo pair, a new row is created with both
		// keys, so each pair has at most one saved record through this path.
		if( bo == null ){
			bo = bm.newObject();
			bo.setAttributeValue("WizardId", sWizardId);
			bo.setAttributeValue("ObjectNo", sObjectNo);
		}
		
		bo.setAttributeValue("WizardInfo", sWizardInfo);
		bm.saveObject(bo);
		
		return sWizardInfo;
	}
}
