/*
 * Carries one task of a process instance as the process service answers it, and each field starts
 * null until its setter fills it.
 */
package com.velvora.biz.process.data;

/**
 * A task of a process instance as the process service answers it.
 */
public class ProcessObject {
	/**
	 * Definition id and name, user, milestone and object description have setters but no getters,
	 * so they cannot be read back from this object.
	 */
	private String processDefID;
	private String processDefName;
	private String processInstID;
	private String activityID;
	private String activityName;
	private String taskID;
	private String userID;
	private String milestone;
	private String objectDescribe;

	public void setProcessDefID(String processDefID) {
		this.processDefID = processDefID;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	/**
	 * The instance, activity and task ids and the activity name are the only values with getters.
	 */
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

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setMilestone(String milestone) {
		this.milestone = milestone;
	}

	public void setObjectDescribe(String objectDescribe) {
		this.objectDescribe = objectDescribe;
	}
}
