package com.velvora.awe.task;

/**
 * 在资产化的过程中，常常会使用任务来进行统一管理，包括企业内部的提示，和系统间的联动。<br>
 * 为了便于任务信息的统一管理和避免任务变更时的多次开发，本类定义了任务的直属信息，
 * 包括起始时间、完成时间、提示信息等等。<br>
 * 任务的全局信息可以简单的分为两个部分：<br>
 * 第一部分为任务属性，包括任务名称、起始时间、完成时间和起始结束提示文字等等信息。<br>
 * 第二部分为任务动作属性，包括<tt>actionType</tt>和<tt>actionParam</tt>，用来表示管理器如何处理这个任务。<br>
 * 建议的填写标准为：<br>
 * actionType：<br>
 * file:文件执行方式，可直接执行某个指定路径的文件。<br>
 * url：打开这个url。<br>
 * class：可以自动构造一个实现了{@link ITaskAction}的类，并执行。<br>
 * actionParam：<br>
 * 随着actionType的不同而变化<br>
 * file：参数为一个文件。<br>
 * url：参数为一个url。<br>
 * class：参数为class的全名（包括package）<br>
 *
 */
public class TaskInfo {
	/**
	 * There is no setter, so this is filled only within the package, from the stored TASK_INFO
	 * record in finishTask and cancelTask.
	 */
	protected String serialNO;
	protected String taskTitle;
	protected String taskDesc;
	protected String startUserID;
	protected String doUserID;
	/**
	 * Although a setter exists, registTask stores the current time instead of this value.
	 */
	protected String startTime;
	protected String preEndTime;
	/**
	 * There is no setter. It is filled from the stored record, and finishTask sets it to the
	 * completion time first.
	 */
	protected String trueEndTime;

	/**
	 * 标记这个任务完成是否为正常完成
	 */
	protected boolean finishSuccess;

	/**
	 * Expected to be one of the ActionType_ constants below. Nothing in this class checks it.
	 */
	protected String actionType;
	protected String actionParam;

	protected String catalogID;

	/**
	 * 文件执行方式，可直接执行某个指定路径的文件。<br>
	 */
	public static final String ActionType_File = "file";
	/**
	 * url执行方式，对执行url不做任何限制
	 */
	public static final String ActionType_Url = "url";
	/**
	 * 类型执行方式，可以自动构造一个实现了 {@link ITaskAction}的动作完成任务。
	 */
	public static final String ActionType_Class = "class";

	/**
	 * All fields start null and finishSuccess starts false.
	 */
	public TaskInfo() {
	}

	/**
	 * 任务是否成功完成
	 * 
	 * @return 成功完成则返回true，否则返回false。
	 */
	public boolean isFinishSuccess() {
		// This is true only on an object built by finishTask with isSuccess true. Objects built by
		// the caller or by cancelTask return false.
		return finishSuccess;
	}

	/**
	 * 任务名称
	 * 
	 * @return 任务名称
	 */
	public String getTaskTitle() {
		return taskTitle;
	}

	/**
	 * 设置任务名称
	 * 
	 * @param taskTitle 任务名称。<br>
	 */
	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	/**
	 * 获取任务描述
	 * 
	 * @return
	 */
	public String getTaskDesc() {
		return taskDesc;
	}

	/**
	 * 设置任务描述
	 * 
	 * @param taskDesc
	 */
	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	/**
	 * 获取发送任务的用户编号
	 * 
	 * @return
	 */
	public String getStartUserID() {
		return startUserID;
	}

	/**
	 * 设置发送任务的用户编号
	 * 
	 * @param startUserID
	 */
	public void setStartUserID(String startUserID) {
		this.startUserID = startUserID;
	}

	/**
	 * 获取执行本任务的用户编号，实际也可以设置成一个客户组织。如果是客户组织，任务控制器不会管这些，只会记录下来。
	 * 
	 * @return
	 */
	public String getDoUserID() {
		return doUserID;
	}

	/**
	 * 设置执行这个任务的人员（不能为角色）
	 * 
	 * @param doUserID
	 */
	public void setDoUserID(String doUserID) {
		this.doUserID = doUserID;
	}

	/**
	 * 获取任务发送时间
	 * 
	 * @return
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * 设置任务发送时间
	 * 
	 * @param startTime
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * 获取任务要求的完成时间
	 * 
	 * @return
	 */
	public String getPreEndTime() {
		return preEndTime;
	}

	/**
	 * 设置任务要求的完成时间
	 * 
	 * @param preEndTime
	 */
	public void setPreEndTime(String preEndTime) {
		this.preEndTime = preEndTime;
	}

	/**
	 * 获取动作属性
	 * 
	 * @return
	 */
	public String getActionType() {
		return actionType;
	}

	/**
	 * 设置动作属性
	 * 
	 * @param actionType
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * 获取动作参数
	 * 
	 * @return
	 */
	public String getActionParam() {
		return actionParam;
	}

	/**
	 * 设置动作参数
	 * 
	 * @param actionParam
	 */
	public void setActionParam(String actionParam) {
		this.actionParam = actionParam;
	}

	/**
	 * 获取目录编号
	 * 
	 * @return
	 */
	public String getCatalogID() {
		return catalogID;
	}

	/**
	 * 设置目录编号
	 * 
	 * @param catalogID
	 */
	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	/**
	 * 获取任务的流水编号（在任务控制器中都是根据任务流水编号进行操作的）。
	 * 
	 * @return
	 */
	public String getSerialNO() {
		// This is null on objects made with createTaskInfo. Only the snapshots built in finishTask
		// and cancelTask carry the serial number.
		return serialNO;
	}

	/**
	 * 获取任务真实完成时间。
	 * 
	 * @return 任务真实完成时间
	 */
	public String getTrueEndTime() {
		return trueEndTime;
	}

}
