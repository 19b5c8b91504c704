package com.velvora.awe.task;

/**
 * 任务工厂类，构造任务处理对象ITaskAction。<br>
 * 默认情况下为DefaultTaskAction。<p>
 * 另外本工厂类封装了几个用于构造TaskInfo的方法。
 *
 */
public class TaskFactory {
	/**
	 * 返回默认的任务处理对象DefaultTaskAction。<br>
	 * 
	 * @return ITaskAction的最终实现类
	 */
	public static ITaskAction getTaskAction() {
		// Each call returns a new instance. The protected constructor is reachable here because
		// this class is in the same package.
		return new DefaultTaskAction();
	}

	/**
	 * 根据className直接构造一个ITaskAction对象。<br>
	 *
	 * @param className：可以实现的类名
	 * @return ITaskAction的最终实现类
	 */
	public static ITaskAction getTaskAction(String className)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		// The class needs an accessible no-argument constructor. If it does not implement
		// ITaskAction, the cast below throws ClassCastException.
		Class cls = Class.forName(className);
		return (ITaskAction) cls.newInstance();
	}

	/**
	 * 创建一个TaskInfo对象，将参数构造成一个完整的TaskInfo对象。<br>
	 * 
	 * @param catalogID
	 * @param taskTitle
	 * @param taskDesc
	 * @param preEndTime
	 * @param startUserID
	 * @param doUserID
	 * @param actionType
	 * @param actionParam
	 * @return 建立好的TaskInfo对象
	 */
	public static TaskInfo createTaskInfo(String catalogID, String taskTitle,
			String taskDesc, String preEndTime, String startUserID,
			String doUserID, String actionType, String actionParam) {
		// serialNO, startTime, trueEndTime and finishSuccess are left unset. They have no setters,
		// or are overwritten when the task is registered.
		TaskInfo ti = new TaskInfo();
		ti.setCatalogID(catalogID);
		ti.setTaskTitle(taskTitle);
		ti.setTaskDesc(taskDesc);
		ti.setPreEndTime(preEndTime);
		ti.setStartUserID(startUserID);
		ti.setDoUserID(doUserID);
		ti.setActionType(actionType);
		ti.setActionParam(actionParam);

		return ti;
	}

	/**
	 * 创建一个TaskInfo对象，将参数构造成一个完整的TaskInfo对象，任务描述为空。<br>
	 * 
	 * @param catalogID
	 * @param taskTitle
	 * @param preEndTime
	 * @param startUserID
	 * @param doUserID
	 * @param actionType
	 * @param actionParam
	 * @return 建立好的TaskInfo对象
	 */
	public static TaskInfo createTaskInfo(String catalogID, String taskTitle,
			String preEndTime, String startUserID, String doUserID,
			String actionType, String actionParam) {
		// The description becomes an empty string rather than null.
		return createTaskInfo(catalogID, taskTitle, "", preEndTime,
				startUserID, doUserID, actionType, actionParam);
	}
}
