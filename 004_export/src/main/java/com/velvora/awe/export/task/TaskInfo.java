/*
 * Carries one task's fields between callers and TaskAction. Callers fill the descriptive fields
 * before registerTask. Serial number, true end time and success flag have no setters;
 * DefaultTaskAction, in the same package, writes them directly when it reads a row back.
 */
package com.velvora.awe.export.task;

/** 
 * TaskInfo信息表*/
public class TaskInfo
{
	protected String serialNO;
	protected String taskTitle;
	protected String taskDesc;
	protected String startUserID;
	protected String doUserID;
	/**
	 * Holds yyyy/MM/dd HH:mm:ss text when read back from a stored row; registerTask ignores this
	 * value and stamps the clock.
	 */
	protected String startTime;
	protected String preEndTime;
	protected String trueEndTime;
	/**
	 * Set from the flag in finishTask; objects built elsewhere keep the default false.
	 */
	protected boolean finishSuccess;
	protected String actionType;
	protected String actionParam;
	protected String catalogID;
	/**
	 * Possible values for actionType; this class does not check actionType against them.
	 */
	public static final String ActionType_File = "file";
	public static final String ActionType_Url = "url";
	public static final String ActionType_Class = "class";
	 
	public boolean isFinishSuccess() {
		return finishSuccess;
	}
	
	public String getTaskTitle()
	{
		return taskTitle;
	}
	public void setTaskTitle( String taskTitle )
	{
		this.taskTitle = taskTitle;
	}
	
	public String getTaskDesc()
	{
		return taskDesc;
	}
	public void setTaskDesc( String taskDesc )
	{
		this.taskDesc = taskDesc;
	}
	
	public String getStartUserID()
	{
		return startUserID;
	}
	public void setStartUserID( String startUserID )
	{
		this.startUserID = startUserID;
	}
	
	public String getDoUserID()
	{
		return doUserID;
	}
	public void setDoUserID( String doUserID )
	{
		this.doUserID = doUserID;
	}
	
	public String getStartTime()
	{
		return startTime;
	}
	public void setStartTime( String startTime )
	{
		this.startTime = startTime;
	}
	
	public String getPreEndTime()
	{
		return preEndTime;
	}
	public void setPreEndTime( String preEndTime )
	{
		this.preEndTime = preEndTime;
	}
	
	public String getActionType()
	{
		return actionType;
	}
	public void setActionType( String actionType )
	{
		this.actionType = actionType;
	}
	
	public String getActionParam()
	{
		return actionParam;
	}
	public void setActionParam( String actionParam )
	{
		this.actionParam = actionParam;
	}
	
	public String getCatalogID()
	{
		return catalogID;
	}
	public void setCatalogID( String catalogID )
	{
		this.catalogID = catalogID;
	}
	
	public String getSerialNO()
	{
		return serialNO;
	}
	
	public String getTrueEndTime()
	{
		return trueEndTime;
	}
	
}
