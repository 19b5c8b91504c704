/*
 * Answers questions about the fork and join points of an approval flow by reading the Flow_Model
 * and Flow_Task tables through the given Transaction. Callers must fill the fields through the
 * setters before calling: getForkNum reads FlowNo and PhaseNo. isJoinNode and getJoinUser pass
 * SerialNo, PhaseAction and PhaseOpinion to FlowTask to get the next phases, and haveBackTask
 * reads SerialNo alone. Each query returns a String, and the flag methods use "1" for yes and "0"
 * for no.
 */
package com.velvora.biz.workflow;

import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;

import java.sql.SQLException;

/**分叉流程
 *
 */
public class ForkFlowUtil{
	
	/**流程定义代码*/
	private String FlowNo;
	
	/**节点定义代码*/
	private String PhaseNo;
	
	/**流程流水号*/
	private String SerialNo;
	
	/**流程活动名称*/
	private String PhaseAction;
	
	/**流程审查结论*/
	private String PhaseOpinion;
	
	/**
	 * 获得该节点的分叉数
	 * @param Sqlca 数据库连接
	 * @return Num 分叉数
	 * @throws SQLException
	 */
	public String getForkNum(Transaction Sqlca) throws SQLException{
		String sSql = "";
		String PostScript="";
		String Num = "";
		sSql = "Select PostScript From Flow_Model Where FlowNo=:FlowNo and PhaseNo=:PhaseNo";
		SqlObject so = new SqlObject(sSql);
		so.setParameter("FlowNo", this.FlowNo);
		so.setParameter("PhaseNo", this.PhaseNo);
		ASResultSet rs = Sqlca.getASResultSet(so);
		// PostScript stays "" when the phase has no row or a null PostScript, so the split below
		// still runs.
		if(rs.next() && rs.getString("PostScript") != null){
			PostScript = rs.getString("PostScript");
		}
		//PostScript中以分号分隔的项数即为分叉数目
		Num = String.valueOf(PostScript.split(";").length);
		rs.close();
		return Num;
	}
	
	/**
	 * 获取下一节点是不是一个合并节点
	 * @param Sqlca 数据库连接
	 * @return 是否汇总节点 0:非，1:是
	 * @throws Exception 
	 */
	public String isJoinNode(Transaction Sqlca) throws Exception{
		FlowTask ftBusiness = new FlowTask(SerialNo,Sqlca);
		FlowPhase[] sFlowPhase = ftBusiness.getNextFlowPhase(PhaseAction, PhaseOpinion);
		// A join is reported only when the action and opinion lead to exactly one next phase whose
		// PhaseDescribe is "join", in any case; several next phases, or none, give "0".
		if(sFlowPhase.length==1){
			String phaseDescribe = sFlowPhase[0].PhaseDescribe;
			if("join".equalsIgnoreCase(phaseDescribe)){
				return "1";
			}
		}
		return "0";
	} 
	
	/**
	 * 审查结论一致
	 * 下一节点为合并节点
	 * 获取合并节点的接收人
	 * @param Sqlca 数据库连接
	 * @throws Exception 
	 */
	public String getJoinUser(Transaction Sqlca) throws Exception{
		String UserID="";
		String nextPhaseNo = "";
		String phaseDescribe = "";
		String objectNo = "";
		String objectType = "";
		FlowTask ftBusiness = new FlowTask(SerialNo,Sqlca);
		FlowPhase[] sFlowPhase = ftBusiness.getNextFlowPhase(PhaseAction, PhaseOpinion);
		if(sFlowPhase.length==1){
			nextPhaseNo = sFlowPhase[0].PhaseNo;
			phaseDescribe = sFlowPhase[0].PhaseDescribe;
			System.out.println(nextPhaseNo);
			System.out.println(phaseDescribe);
			if("join".equalsIgnoreCase(phaseDescribe)){
				// The ObjectNo and ObjectType of this task tie it to the other tasks of the same
				// business object.
				String sSql = "Select ObjectNo,ObjectType From Flow_Task Where SerialNo=:SerialNo";
				SqlObject so = new SqlObject(sSql);
				so.setParameter("SerialNo", this.SerialNo);
				ASResultSet rs = Sqlca.getASResultSet(so);
				if(rs.next()){
					objectNo=rs.getString("ObjectNo");
					objectType=rs.getString("ObjectType");
				}
				rs.close();
				// Looks for a task of the same object at the next (join) phase whose EndTime is
				// null or empty. Only the first such row is read, and UserID stays "" when none
				// exists.
				sSql = "Select UserID From Flow_Task Where ObjectNo=:ObjectNo and ObjectType=:ObjectType and PhaseNo=:PhaseNo and (EndTime is null or EndTime = '')";
				so = new SqlObject(sSql);
				so.setParameter("ObjectNo", objectNo);
				so.setParameter("ObjectType", objectType);
				so.setParameter("PhaseNo", nextPhaseNo);
				rs = Sqlca.getASResultSet(so);
				if(rs.next()){
					UserID = rs.getString("UserID");
					// 去掉超级池标志“*”
					if(UserID.startsWith("*")) {
						UserID = UserID.substring(1);
					}
				}
				rs.close();
			}
		}
		return UserID;
	}
	
	/**
	 * 是否存在撤回的任务
	 * @param Sqlca 数据库连接
	 * @throws Exception 
	 */
	public String haveBackTask(Transaction Sqlca) throws Exception{
		String objectNo = "";
		String objectType = "";
		// If this serial number has no row, objectNo and objectType stay "" and the count below
		// matches on empty values.
		String sSql = "Select ObjectNo,ObjectType From Flow_Task Where SerialNo=:SerialNo";
		SqlObject so = new SqlObject(sSql);
		so.setParameter("SerialNo", this.SerialNo);
		ASResultSet rs = Sqlca.getASResultSet(so);
		if(rs.next()){
			objectNo=rs.getString("ObjectNo");
			objectType=rs.getString("ObjectType");
		}
		rs.close();
		Integer _count = 0;
		// Counts tasks of the same object, other than this one, whose EndTime is empty or null and
		// whose ForkState is BACK.
		sSql = "select count(*) from FLOW_TASK where (EndTime='' or EndTime is null) and ForkState=:ForkState and SerialNo <> :SerialNo and ObjectNo=:ObjectNo and ObjectType=:ObjectType";
		so = new SqlObject(sSql);
		so.setParameter("ForkState", "BACK");
		so.setParameter("SerialNo", SerialNo);
		so.setParameter("ObjectNo", objectNo);
		so.setParameter("ObjectType", objectType);
        rs=Sqlca.getASResultSet(so);
        if(rs.next()) _count=rs.getInt(1);
        rs.getStatement().close();
        
		// Any count above zero gives "1", so one such task is enough.
		if(_count>0) return "1";//存在
		return "0";//不存在
	}

	/**
	 * Plain accessors for the state the query methods read; the setters check nothing.
	 */
	public String getFlowNo() {
		return FlowNo;
	}

	public void setFlowNo(String flowNo) {
		FlowNo = flowNo;
	}

	public String getPhaseNo() {
		return PhaseNo;
	}

	public void setPhaseNo(String phaseNo) {
		PhaseNo = phaseNo;
	}

	public String getSerialNo() {
		return SerialNo;
	}

	public void setSerialNo(String serialNo) {
		SerialNo = serialNo;
	}

	public String getPhaseAction() {
		return PhaseAction;
	}

	public void setPhaseAction(String phaseAction) {
		PhaseAction = phaseAction;
	}

	public String getPhaseOpinion() {
		return PhaseOpinion;
	}

	public void setPhaseOpinion(String phaseOpinion) {
		PhaseOpinion = phaseOpinion;
	}
	
	
	
}
