/*
 * Computes the next version number for a flow in FLOW_CATALOG. Call setFlowNo first; getVersion
 * then reads the highest stored Version for that flow and returns it plus one as a string.
 */
package com.velvora.biz.workflow.util;

import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;

import java.sql.SQLException;

public class FlowCatalogAction{
	//流程编号	
	private String flowNo;
	
	//设置流程编号
	public void setFlowNo(String flowNo){
		this.flowNo=flowNo;
	}
	
	//获取最新的版本
	public String getVersion(Transaction Sqlca) throws SQLException{
		String sSql="select max(Version) from FLOW_CATALOG where FlowNo = :FlowNo";
		String sVersion=Sqlca.getString(new SqlObject(sSql).setParameter("FlowNo", flowNo));
		int iNewVersion = 0;
		// A max that does not parse as an integer falls back to 0, so the result is "1"; a stored
		// max of 3 gives "4".
		try{iNewVersion = Integer.parseInt(sVersion);}catch(Exception ee){iNewVersion = 0;};
		iNewVersion++;
		return iNewVersion+"";
	}
}
