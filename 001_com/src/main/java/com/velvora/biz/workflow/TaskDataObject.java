/*
 * Holds the attributes of one flow task: its object, flow and phase, owner, fork and exchange
 * links, and assignment numbers. It does no validation and has no behaviour of its own. Each
 * setter stores its value and returns the same instance, so a task can be filled in one chained
 * expression and then read back through the getters.
 */
package com.velvora.biz.workflow;

public class TaskDataObject {
	private String forkState;
	private String flowState;
	private String forkNo;
	/**
	 * Per its comment, holds the numbers of every task forked from or related to this task, stored
	 * as a single string.
	 */
	private String allForkNo;// 该任务下的所有派生与其相关的所有任务编号
	/**
	 * Shared by the tasks that take part in the same exchange; FlowService uses the same column to
	 * count votes and to lock tasks.
	 */
	private String relativeSerialNo; // 同一次交流中的关联流水号
	private String objectType;
	private String objectNo;
	private String flowNo;
	private String phaseNo;
	private String applyType;
	private String userID;
	private String beginTime;
	private String version;
	private String processInstNo;
	private String initAssignedTaskNo;
	private String assignedTaskNo;
	
	/**
	 * Returning this rather than void is what allows calls such as setFlowNo(f).setPhaseNo(p) to
	 * be chained.
	 */
	public TaskDataObject setForkState(String forkState){
		this.forkState=forkState;
		return this;
	}
	
	public TaskDataObject setFlowState(String flowState){
		this.flowState=flowState;
		return this;
	}
	
	public TaskDataObject setForkNo(String forkNo){
		this.forkNo=forkNo;
		return this;
	}
	
	public TaskDataObject setAllForkNo(String allForkNo){
		this.allForkNo=allForkNo;
		return this;
	}

	public TaskDataObject setRelativeSerialNo(String relativeSerialNo){
		this.relativeSerialNo=relativeSerialNo;
		return this;
	}
	
	public TaskDataObject setObjectType(String objectType){
		this.objectType=objectType;
		return this;
	}
	
	public TaskDataObject setObjectNo(String objectNo){
		this.objectNo=objectNo;
		return this;
	}
	
	public TaskDataObject setFlowNo(String flowNo){
		this.flowNo=flowNo;
		return this;
	}
	
	public TaskDataObject setPhaseNo(String phaseNo){
		this.phaseNo=phaseNo;
		return this;
	}

	public TaskDataObject setApplyType(String applyType){
		this.applyType=applyType;
		return this;
	}
	
	public TaskDataObject setUserID(String userID){
		this.userID=userID;
		return this;
	}
	
	public TaskDataObject setBeginTime(String beginTime){
		this.beginTime=beginTime;
		return this;
	}
	
	public TaskDataObject setVersion(String version){
		this.version=version;
		return this;
	}
	
	public TaskDataObject setProcessInstNo(String processInstNo){
		this.processInstNo=processInstNo;
		return this;
	}
	
	public TaskDataObject setAssignedTaskNo(String assignedTaskNo){
		this.assignedTaskNo=assignedTaskNo;
		return this;
	}
	
	/**
	 * Kept next to assignedTaskNo so the assignment made at creation can still be read after
	 * assignedTaskNo changes.
	 */
	public TaskDataObject setInitAssignedTaskNo(String initAssignedTaskNo){
		this.initAssignedTaskNo=initAssignedTaskNo;
		return this;
	}
	
	/**
	 * Any getter returns null until its setter has been called, since no field has a default
	 * value.
	 */
	public String getInitAssignedTaskNo() {
		return initAssignedTaskNo;
	}

	public String getAssignedTaskNo() {
		return assignedTaskNo;
	}

	public String getForkState() {
		return forkState;
	}

	public String getFlowState() {
		return flowState;
	}

	public String getForkNo() {
		return forkNo;
	}

	public String getAllForkNo() {
		return allForkNo;
	}

	public String getRelativeSerialNo() {
		return relativeSerialNo;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getObjectNo() {
		return objectNo;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public String getPhaseNo() {
		return phaseNo;
	}

	public String getApplyType() {
		return applyType;
	}

	public String getUserID() {
		return userID;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getVersion() {
		return version;
	}

	public String getProcessInstNo() {
		return processInstNo;
	}

}
