/*
 * Static helpers that hand out TaskAction implementations, either the default table-backed one or
 * any class named at runtime, and build TaskInfo objects to pass to registerTask.
 */
package com.velvora.awe.export.task;

/**负责生成TaskAction，以及生成TaskInfo*/
public class TaskFactory
{
	public static TaskAction getTaskAction()
	{
		// A new instance on every call; nothing is cached.
		return new DefaultTaskAction();
	}

	/** 通过类名获得TaskAction的实现类*/
	public static TaskAction getTaskAction( String className )
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException
	{
		Class cls = Class.forName( className );
		// The class needs an accessible no-argument constructor and must implement TaskAction, or
		// the cast throws ClassCastException.
		return (TaskAction) cls.newInstance();
	}

	/** 创建TaskInfo */
	public static TaskInfo createTaskInfo( String catalogID, String taskTitle,
			String taskDesc, String preEndTime, String startUserID,
			String doUserID, String actionType, String actionParam )
	{
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.setCatalogID( catalogID );
		taskInfo.setTaskTitle( taskTitle );
		taskInfo.setTaskDesc( taskDesc );
		taskInfo.setPreEndTime( preEndTime );
		taskInfo.setStartUserID( startUserID );
		taskInfo.setDoUserID( doUserID );
		taskInfo.setActionType( actionType );
		taskInfo.setActionParam( actionParam );
		return taskInfo;
	}
	/** 创建TaskInfo*/
	public static TaskInfo createTaskInfo( String catalogID, String taskTitle,
			String preEndTime, String startUserID, String doUserID,
			String actionType, String actionParam )
	{
		// Passes an empty description, not null.
		return createTaskInfo( catalogID, taskTitle, "", preEndTime,
				startUserID, doUserID, actionType, actionParam );
	}
}
