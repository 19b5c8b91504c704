/*
 * Page-side helper that holds workflow parameters set through its setters and answers questions
 * about the current and next step by forwarding them to the ProcessService obtained from
 * ProcessServiceFactory. Methods that receive a Transaction register it under
 * Context.CONTEXTNAME_SQLCA before calling the service. Participant strings returned by the engine
 * are enriched through JBO queries on the user, role and organisation entities, then formatted as
 * bracketed quoted entries. The setters must run before the query methods, which read the fields
 * directly; bom, query and bo are reused by several methods.
 */
package com.velvora.biz.process.action;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.log.Log;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.process.Context;
import com.velvora.biz.process.ProcessService;
import com.velvora.biz.process.ProcessServiceFactory;

import java.util.ArrayList;

public class BusinessActivityActionX extends BaseAssistor
{
	// 页面变量
	private String bizProcessTaskID;// 任务记录ID
	/**
	 * Matched against SerialNo of the process object entity in checkActivityID; bizProcessTaskID
	 * is matched against SerialNo of the task entity in isTaskPool.
	 */
	private String bizProcessObjectID;// 流程对象ID SerialNo

	private String processDefID;
	private String processInstID;
	private String processAction;
	private String processOpinion;
	private String processTaskID;
	/**
	 * Set by the caller but overwritten by isTaskPool with the task row's PhaseNo, so later calls
	 * to isFork, getCurrentState or getPhaseProperty see that value.
	 */
	private String activityID;
	private String userID;
	
	private String property;
	
	private JBOFactory f = JBOFactory.getFactory();
	private BizObjectManager bom;
    private BizObjectQuery query;
    private BizObject bo;
	Log logger = ARE.getLog();
	
	
	
	/**
	 * 取得流程上一个环节编号
	 * 
	 * @return String 上一个环节标识
	 * @throws Exception 
	 */
	public String getPreActivityID() throws Exception
	{
		String preActivityID = "";
		
		try {
			
			ProcessService ps = ProcessServiceFactory.getService();
			//	根据流程ID，任务ID，当前环节ID三个参数定位当前环节
			preActivityID = ps.getPreActivity(this.processDefID,this.processTaskID,this.activityID);
			// An empty result counts as "no unique predecessor"; this exception is caught just
			// below and rewrapped, so callers see the outer message with this one as its cause.
			if("".equals(preActivityID)){
				throw new Exception("流程上一节点不唯一，请检查流程。processTaskID["+this.processTaskID+"],activityID["+this.activityID+"]");
			}
			return preActivityID;
		} catch (Exception e) {
			throw new Exception("获取流程上一节点失败。processTaskID["+this.processTaskID+"],activityID["+this.activityID+"]",e);
		}
	}
	
	/**
	 * 取得下一步可选角色
	 * @return String
	 * @throws Exception 
	 */
	public String getNextTaskRole() throws Exception
	{
		String sRole = "";		
		ProcessService ps = ProcessServiceFactory.getService();	
//		返回处理当前任务的下一个任务可选的角色列表
		sRole = ps.getNextOptionalRole(this.processDefID, this.processAction, this.processTaskID);
		
		return sRole;
	}
	
	/**
	 * 取得下一步参与者，以Json格式返回
	 * @param Sqlca
	 * @return
	 * @throws Exception 
	 */
	public String getTaskParticipants(Transaction Sqlca) throws Exception{
		// The engine's user strings are enriched with organisation data and turned into JSON-like
		// text by getUsersWithOrgInfoJSON.
		String[] users = getTaskParticipantsFromPE(this.processDefID,this.processAction,this.processTaskID,this.userID, Sqlca);
		return getUsersWithOrgInfoJSON(users);
	}
	
	/**
	 * 使用流程引擎获取可选的执行用户的关键方法
	 * @param processDefID	流程定义号
	 * @param processAction	当前任务的处理方式
	 * @param processTaskID	任务ID
	 * @param userID	当前用户
	 * @return
	 * @throws Exception 
	 */
	public String[] getTaskParticipantsFromPE(String processDefID,String processAction,String processTaskID,String userID, Transaction Sqlca) throws Exception{
		String[] users = null;
		
		ProcessService ps = ProcessServiceFactory.getService();
		
		// Registers the caller's Transaction in the service context before the query, so the
		// engine can use it.
		ps.set(Context.CONTEXTNAME_SQLCA, Sqlca);
		
		users = ps.getNextOptionalUsers(processDefID, processAction, processTaskID, userID);
		
		return users;
	}
	
	
	/**
	 * 取得当前任务的执行参与者，以Json格式返回
	 * @return String
	 * @throws Exception 
	 */
	public String getCurTaskParticipants(Transaction Sqlca) throws Exception
	{
		String[] users = null;		
		ProcessService ps = ProcessServiceFactory.getService();	
		
		ps.set(Context.CONTEXTNAME_SQLCA, Sqlca);
		
		users = ps.getCurOptionalUsers(this.processDefID, this.processAction, this.processTaskID, this.userID);
		return getUsersWithOrgInfoJSON(users);
	}
	
	/**
	 * 取得下一步参与者，附带其角色信息
	 * @param processDefID	流程定义号
	 * @param processAction	当前任务的处理方式
	 * @param processTaskID	任务ID
	 * @param userID	当前用户
	 * @param Sqlca
	 * @return
	 * @throws Exception 
	 */
	public String[] getTaskParticipants(String processDefID,String processAction,String processTaskID,String userID, Transaction Sqlca) throws Exception{
		ProcessService ps = ProcessServiceFactory.getService();
		ps.set(Context.CONTEXTNAME_SQLCA, Sqlca);
		String users[] =  ps.getNextOptionalUsers(processDefID, processAction, processTaskID, userID);
		// Substitutes a single empty entry so the loop and the sUserValue[0] check below always
		// have one element; no users yields {""}.
		if(users == null || users.length ==0 ){
			users = new String[1];
			users[0] = "";
		}
		
		String[] sUserValue = new String[users.length];
		
		for (int i = 0; i < users.length; i++) {
			// Skips null entries and entries made only of spaces: " ".split(" ") has length 0,
			// while "" gives one empty token and is still queried.
			if(users[i]==null||users[i].split(" ").length<1){
				continue;
			}
			bom = f.getManager("jbo.sys.USER_INFO");
			String sql = "select * from "+
						 " O,jbo.sys.USER_ROLE UR,jbo.awe.AWE_ROLE_INFO RI "+
						 " where O.UserID = UR.UserID "+
						 " and UR.RoleID = RI.RoleID "+
				 		 " and O.UserID=:UserID";
			// Only the first space-separated token is used as the user ID; for "u01 Zhang" the
			// query uses u01.
			query = bom.createQuery(sql).setParameter("UserID", users[i].split(" ")[0]);
			bo = query.getSingleResult();
			if(bo != null){
				// Produces "UserID UserName RoleID RoleName"; slots whose user has no match stay
				// null.
				sUserValue[i] = bo.getAttribute("UserID").toString()+" "+bo.getAttribute("UserName").toString()+
								" "+bo.getAttribute("RoleID").toString()+" "+
								bo.getAttribute("RoleName").toString();
			}
		}
		// Only the first slot decides: if it is null, the raw engine list is returned as a whole,
		// and any later matches are dropped.
		if(sUserValue[0] == null){
			sUserValue = users;
		}
		return sUserValue;
	}
	
	
	
	/**
	 * 取得下一节点名称
	 * 
	 * @return String 节点名称
	 * @throws Exception 
	 */
	public String getNextActivityName(Transaction Sqlca) throws Exception
	{
		String sNextPhaseName = "";
		
		ProcessService ps = ProcessServiceFactory.getService();	
		
		ps.set(Context.CONTEXTNAME_SQLCA, Sqlca);
		
		sNextPhaseName = ps.getNextActivityName(this.processDefID, this.processInstID, this.processTaskID, this.processAction,this.processOpinion);
		
		return sNextPhaseName;
	}
	
	/**
	 * 取得下一阶段信息
	 * @return
	 * @throws Exception 
	 */
	public String getNextActivityInfo(Transaction Sqlca) throws Exception{
		// For a next activity named X this returns "下一阶段: X".
		String sPhaseInfo = "下一阶段:";
		String sNextPhaseName = getNextActivityName(Sqlca);
		sPhaseInfo +=" "+sNextPhaseName;
		return sPhaseInfo;
	}
	
	public String getNextState(Transaction Sqlca) throws Exception{
		String TaskName = "";
		
		ProcessService ps = ProcessServiceFactory.getService();
		
		ps.set(Context.CONTEXTNAME_SQLCA, Sqlca);
		
		TaskName = ps.getNextState(this.processDefID, this.processInstID, this.processTaskID, this.processAction,this.processOpinion);
		// Any state name starting with "CounterSign" maps to "CounterSign"; every other name, such
		// as "End1", maps to "Task".
		if(TaskName.startsWith("CounterSign")){
			return "CounterSign";
		}
		else{
			return "Task";
		}
	}
	
	public String isTaskPool() throws Exception{
		
		// Resolves the task entity through the inherited getBizProcessTaskClaz, then reads the
		// PhaseNo of the row whose SerialNo is bizProcessTaskID.
		bom = f.getManager(getBizProcessTaskClaz(processDefID));
		query = bom.createQuery("SerialNo =:SerialNo").setParameter("SerialNo",this.bizProcessTaskID);
		bo = query.getSingleResult();
		if(bo!=null){
			activityID = bo.getAttribute("PhaseNo").toString();
		}else{
			// When no row is found, only a log entry is written, and the previously set activityID
			// is used below.
			ARE.getLog().error("获取应用系统阶段编号出错");
		}
		
		ProcessService ps = ProcessServiceFactory.getService();
		String isPool = ps.getActivityProperty(processDefID, processTaskID, activityID, "ISPOOL");	//判断是否为任务池
		// Any non-empty ISPOOL property marks a task pool; both null and "" give "FALSE".
		if("".equals(isPool)||isPool==null){
			return "FALSE";
		}else{
			return "TRUE";
		}
	}
	
	public String isFork() throws Exception{
		ProcessService ps = ProcessServiceFactory.getService();
		String isFork = ps.getActivityProperty(processDefID, processTaskID, activityID, "ISFORK");	//判断是否为分支点
		// Same rule as isTaskPool: any non-empty ISFORK value means "TRUE".
		if("".equals(isFork)||isFork==null){
			return "FALSE";
		}else{
			return "TRUE";
		}
	}
	
	public String getCurrentState() throws Exception{
		
		// Classifies by prefix; unmatched prefixes such as "Start1" fall through to "Task".
		// activityID must be set before this call.
		if(activityID.startsWith("CounterSign"))
			return "CounterSign";
		else if(activityID.startsWith("Task"))
			return "Task";
		else if(activityID.startsWith("End")){
			return "End";
		}else if(activityID.startsWith("Fork")){
			return "Fork";
		}
		return "Task";
	}
	
	public String checkActivityID(){
		
		String curPhaseNo = "";
		try{
			// The business object's PhaseNo can hold several comma-separated phases; for example,
			// "Task1,Task2" with activityID "Task2" gives SUCCESS.
			bom = f.getManager(getBizProcessObjectClaz(processDefID));
			query = bom.createQuery("SerialNo = :SerialNo").setParameter("SerialNo",this.bizProcessObjectID);
			bo = query.getSingleResult();
			if(bo != null){
				curPhaseNo = bo.getAttribute("PhaseNo").getString();
			}
		}catch(JBOException e){
			// After a query failure or a missing row, curPhaseNo stays "" and is still split
			// below.
			ARE.getLog().debug("获取应用系统阶段编号出错",e);
		}
		
		String[] phaseNos = StringFunction.toStringArray(curPhaseNo, ",");
		boolean flag = false;
		for(int i=0;i<phaseNos.length;i++){
			if(activityID.equals(phaseNos[i])){
				flag = true;
				break;
			}
			
		}
		if(flag){
			return "SUCCESS";
		}else{
			return "FAILURE";
		}
	}
	
	public String getPhaseProperty(){
		ProcessService ps = ProcessServiceFactory.getService();
		// The attribute name comes from setProperty, so setProperty must be called first.
		String propertyValue = ps.getActivityProperty(processDefID, processTaskID, activityID, property);	//获取阶段属性
		
		return propertyValue;
	}
	
	public String getUsersWithOrgInfoJSON(String[] users) throws Exception{
		ArrayList<String> usersWithOrgInfoList = getUsersWithOrgInfo(users);
		return userListToJSON(usersWithOrgInfoList);
	}
	
	/**
	 * 封装用户参与者信息，构建包含其所在机构信息的用户ArrayList对象
	 * @param users 用户ID数组信息
	 * @return 返回该用户ID的ArrayList对象，该对象包含用户基本信息信息
	 * @throws Exception 
	 */
	public ArrayList<String> getUsersWithOrgInfo(String[] users) throws Exception{
		ArrayList<String> userValueList = new ArrayList<String>();
		// Same substitution as in the role variant: an empty input becomes {""}, which is returned
		// unchanged if nothing matches.
		if(users == null || users.length ==0 ){
			users = new String[1];
			users[0] = "";
		}
		for (int i = 0; i < users.length; i++) {
			if(users[i]==null||users[i].split(" ").length<1){
				continue;
			}
			bom = f.getManager("jbo.sys.USER_INFO");
			String sql = "select * from "+
						 " O,jbo.awe.ORG_INFO OI "+
						 " where O.BelongOrg = OI.OrgID "+
						 " and O.UserID=:UserID";
			query = bom.createQuery(sql).setParameter("UserID", users[i].split(" ")[0]);
			bo = query.getSingleResult();
			if(bo != null){
				// Produces "UserID UserName OrgID OrgName"; unlike the role variant, users without
				// a match are left out rather than stored as null.
				userValueList.add(bo.getAttribute("UserID").toString()+" "+bo.getAttribute("UserName").toString()+" "+
						bo.getAttribute("OrgID").toString()+" "+
						bo.getAttribute("OrgName").toString());
			}
		}
		// The list is never null at this point; the raw user strings are returned only when not
		// one lookup matched.
		if(userValueList == null || userValueList.size() == 0){
			for(String user : users){
				userValueList.add(user);
			}
		}
		return userValueList;
	}
	
	/**
	 * Wraps each entry as ["value"] and joins them with commas, without outer brackets; {"u1 A",
	 * "u2 B"} gives ["u1 A"],["u2 B"], and an empty or null list gives "".
	 */
	public String userListToJSON(ArrayList<String> userList){
		String sReturn = "";
		if(userList == null || userList.size() == 0) return "";
		for(String userValue : userList){
			sReturn += "[\""+userValue+"\"],";
		}
		if(sReturn.length()>0){
			// Drops the trailing comma left by the loop.
			sReturn = sReturn.substring(0, sReturn.length()-1);
		}
		return sReturn;
	}

	
	// 以下为getter和setter
	public String getProcessDefID() {
		return processDefID;
	}

	public void setProcessDefID(String processDefID) {
		this.processDefID = processDefID;
	}

	public String getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(String processInstID) {
		this.processInstID = processInstID;
	}

	public String getActivityID() {
		return activityID;
	}

	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}

	public String getProcessAction() {
		return processAction;
	}

	public void setProcessAction(String processAction) {
		// Every '@' becomes ',', so "a@b" is stored as "a,b" and passed to the engine in that
		// form.
		this.processAction = processAction.replace('@', ',');
	}

	public String getProcessTaskID() {
		return processTaskID;
	}

	public void setProcessTaskID(String processTaskID) {
		this.processTaskID = processTaskID;
	}

	public String getProcessOpinion() {
		return processOpinion;
	}

	public void setProcessOpinion(String processOpinion) {
		this.processOpinion = processOpinion;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getProperty(){
		return property;
	}
	
	public void setProperty(String property){
		this.property = property;
	}

	public String getBizProcessObjectID() {
		return bizProcessObjectID;
	}

	public void setBizProcessObjectID(String bizProcessObjectID) {
		this.bizProcessObjectID = bizProcessObjectID;
	}

	public String getBizProcessTaskID() {
		return bizProcessTaskID;
	}

	public void setBizProcessTaskID(String bizProcessTaskID) {
		this.bizProcessTaskID = bizProcessTaskID;
	}
}
