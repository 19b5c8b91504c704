/*
 * Reads every policy row with EffStatus '1' from POL_DEF, builds a Policy for each row with its
 * parent and champion linked, and collects them in a pool keyed by policy ID. The pool is
 * registered as SYSCONF_POLICY, where Policy's static lookup and PolicyReader find it, and it is
 * also returned.
 */
package com.velvora.biz.policy;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.config.ASConfigure;
import com.velvora.config.loader.IConfigLoader;

/**
 * <p>Title: 策略加载器 </p>
 * <p>Description: 从POL_DEF加载生效的策略，以策略编号为缓存项的名称。</p>
 */
public class PolicyLoader implements IConfigLoader{
	@Override
	public ASValuePool loadConfig(Transaction Sqlca) throws Exception{
		ASValuePool vpPolicy = null;
		String sPolicyID = null;
		Policy tempPolicy = null;
		
		vpPolicy = new ASValuePool();
		// The column order here fixes the result positions used below: index 0 is PolicyID, 1 is
		// PolicyName, 2 is ParentID and 4 is ChampionID.
		String[] sKeys = new String[] {
				   "POL_DEF.PolicyID", 
				   "POL_DEF.PolicyName", 
				   "POL_DEF.ParentID", 
				   "POL_DEF.SortNo", 
				   "POL_DEF.ChampionID", 
				   "POL_DEF.PolicyLevel", 
				   "POL_DEF.PolicyType", 
				   "POL_DEF.EffStatus", 
				   "POL_DEF.EffDate", 
				   "POL_DEF.NextReviewDate", 
				   "POL_DEF.ScopeProductCat", 
				   "POL_DEF.ScopeProductID", 
				   "POL_DEF.ScopeDepID", 
				   "POL_DEF.ScopeOrgID", 
				   "POL_DEF.ScopeRules", 
				   "POL_DEF.ScopeDescribe", 
				   "POL_DEF.CollateralTypes", 
				   "POL_DEF.AAPolicyID", 
				   "POL_DEF.AlertScenario1", 
				   "POL_DEF.AlertScenario2", 
				   "POL_DEF.AlertScenario3", 
				   "POL_DEF.ApprovalFlow1", 
				   "POL_DEF.ApprovalFlow2", 
				   "POL_DEF.ApprovalFlow3", 
				   "POL_DEF.RequiredDocList1", 
				   "POL_DEF.RequiredDocList2", 
				   "POL_DEF.RequiredDocList3", 
				   "POL_DEF.ScoreCard1", 
				   "POL_DEF.ScoreCard2", 
				   "POL_DEF.ScoreCard3", 
				   "POL_DEF.AutoCrDecision", 
				   "POL_DEF.CreditLineCeiling", 
				   "POL_DEF.OutstandingCeiling", 
				   "POL_DEF.ExposureCeiling", 
				   "POL_DEF.ELCeiling", 
				   "POL_DEF.Ceiling1", 
				   "POL_DEF.Ceiling2", 
				   "POL_DEF.Ceiling3", 
				   "POL_DEF.AccNumberCeiling", 
				   "POL_DEF.CLRatio", 
				   "POL_DEF.ChallengePoint", 
				   "POL_DEF.TestStart", 
				   "POL_DEF.TestEnd", 
				   "POL_DEF.OwnerUser", 
				   "POL_DEF.OwnerOrg", 
				   "POL_DEF.OwnerLOB", 
				   "POL_DEF.ScoreCardRule", 
				   "POL_DEF.CreditLineRule", 
				   "POL_DEF.RateRule", 
				   "POL_DEF.OtherProductRule", 
				   "POL_DEF.InputUser", 
				   "POL_DEF.InputTime", 
				   "POL_DEF.UpdateUser", 
				   "POL_DEF.UpdateTime"};
		StringBuffer sbSelect = new StringBuffer("");
		//查询配置表中的策略定义
		sbSelect.append("select ");
		for(int i = 0; i < sKeys.length; i++)
			sbSelect.append(sKeys[i]+",");
		// Drops the comma left after the last column, giving select
		// POL_DEF.PolicyID,...,POL_DEF.UpdateTime followed by the where clause.
		sbSelect.deleteCharAt(sbSelect.length()-1);
		sbSelect.append(" from POL_DEF where EffStatus = '1' order by SortNo");
		
		String[][] sValueMatrix = Sqlca.getStringMatrix(sbSelect.toString());
		for(int i=0;i<sValueMatrix.length;i++){
			Policy vpParent = null;
			// The parent is looked up in the pool built so far, so it is found only when its row
			// comes earlier in SortNo order.
			if(sValueMatrix[i][2] != null && !sValueMatrix[i][2].equals(""))
				vpParent = (Policy)vpPolicy.getAttribute(sValueMatrix[i][2]);
			tempPolicy = new Policy(sValueMatrix[i][0],vpParent);
			Policy vpChampion = null;
			// A null or empty ChampionID leaves the champion unset, so lookups on this policy fall
			// back to the parent instead.
			if(sValueMatrix[i][4] != null && !sValueMatrix[i][4].equals("")){
				vpChampion = (Policy)vpPolicy.getAttribute(sValueMatrix[i][4]);
				tempPolicy.setChampion(vpChampion);
			}
			//将查询结果记录中的全部项目统一加入一个策略对象内
			for(int j = 0; j < sValueMatrix[i].length; j++){
				// Every column is stored under its qualified key, such as POL_DEF.CLRatio, which
				// relies on the row having one value for each entry of sKeys.
				tempPolicy.setAttribute(sKeys[j],sValueMatrix[i][j]);
			}
			//策略编号在作为缓存池索引的同时，本身也作为策略对象本身的属性
			tempPolicy.id = sValueMatrix[i][0];
			//策略名称作为策略对象的记录名属性
			tempPolicy.name = sValueMatrix[i][1];
			//以策略编号、策略对象的键值对形式存入缓存池
			sPolicyID = sValueMatrix[i][0];
			
			// Stored under the policy ID so that later rows can name it as their parent or
			// champion.
			vpPolicy.setAttribute(sPolicyID, tempPolicy, false);
		}
		//将缓存池对象设置为配置项
		ASConfigure.setSysConfig("SYSCONF_POLICY", vpPolicy);
		
		return vpPolicy;
	}
}
