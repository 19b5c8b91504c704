/*
 * Reads a policy attribute from the cached SYSCONF_POLICY pool, using the inheritance search in
 * Policy.
 */
package com.velvora.biz.policy;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.config.ASConfigure;

public class PolicyReader {
	public Object read(Transaction Sqlca, String sPolicy,String key,int generations) throws Exception{
		ASValuePool vpPolicy = ASConfigure.getSysConfig("SYSCONF_POLICY",Sqlca);
		if(vpPolicy == null){
			throw new Exception("请检查SYSCONF_POLICY定义(SysConfig.properties)。");
		}
		//查找策略
		Policy vpChampion = (Policy) vpPolicy.getAttribute(sPolicy);
		// An unknown policy ID raises an exception naming the ID, whereas a missing attribute
		// returns null.
		if(vpChampion == null){
			throw new Exception("没有找到政策["+ sPolicy + "]。请检查政策定义(POL_DEF)，并刷新缓存。");
		}
		
		return vpChampion.getAttribute(key,generations);
	}
}
