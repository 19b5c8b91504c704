/*
 * Implements TaskAction on the TASK_INFO business object. registerTask inserts a row stamped with
 * the current start time and returns its SERIALNO. finishTask looks the row up by that value and
 * records end time, success flag and exported count, while cancelTask looks it up the same way and
 * deletes it. Both lookups return quietly on a null or empty id but throw when no row matches, and
 * times are written as yyyy/MM/dd HH:mm:ss text.
 */
package com.velvora.awe.export.task;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DateX;

import java.util.Date;

/** 
 * @see com.velvora.awe.export.task.TaskAction
 */
public class DefaultTaskAction implements TaskAction
{

	/**
	 * Protected, so code outside this package, other than subclasses, gets instances through
	 * TaskFactory.
	 */
	protected DefaultTaskAction()
	{}
	public void finishTask( String taskID, boolean flag, long exportedCount )
			throws Exception
	{
		// A null or empty id is a no-op, whereas a non-empty id with no matching row throws below.
		if ( taskID == null || taskID.equals( "" ) )
		{
			return;
		}
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.awe.TASK_INFO");

		BizObjectKey key = manager.getKey();
		key.setAttributeValue( "SERIALNO", taskID );

		BizObject obj = manager.getObject( key );
		if ( obj == null )
		{
			throw new Exception( "DefaultTaskAction找不到serialno=" + taskID + "的任务信息" );
		}

		// The end time is the clock at the moment of the call, not anything supplied by the
		// caller.
		obj.setAttributeValue( "TRUEENDTIME", DateX.format( new Date(),  "yyyy/MM/dd HH:mm:ss" ) );
		obj.setAttributeValue( "FINISHFLAG", flag ? "1" : "0" );
		obj.setAttributeValue( "exportedcount", exportedCount );
		// Saved before the TaskInfo below is filled, so its trueEndTime is the value just set.
		manager.saveObject( obj );
		
		//create the TaskInfo
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.serialNO = taskID;
		taskInfo.taskTitle = obj.getAttribute("TASKTITLE").getString();
		taskInfo.taskDesc = obj.getAttribute("TASKDESC").getString();
		taskInfo.startUserID = obj.getAttribute("STARTUSERID").getString();
		taskInfo.doUserID = obj.getAttribute("DOUSERID").getString();
		taskInfo.startTime = obj.getAttribute("STARTTIME").getString();
		taskInfo.preEndTime = obj.getAttribute("PREENDTIME").getString();
		taskInfo.trueEndTime = obj.getAttribute("TRUEENDTIME").getString();
		taskInfo.finishSuccess = flag;
		taskInfo.actionType = obj.getAttribute("ACTIONTYPE").getString();
		taskInfo.actionParam = obj.getAttribute("ACTIONPARAM").getString();
		taskInfo.catalogID = obj.getAttribute("CATALOGID").getString();
	}

	/**
	 * Copies the descriptive fields of taskInfo into a new row; its serial number, start time and
	 * end time are not read, and the start time comes from the clock instead.
	 */
	public String registerTask( TaskInfo taskInfo ) throws Exception
	{
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.awe.TASK_INFO");

		BizObject obj = manager.newObject();
		obj.setAttributeValue( "TASKTITLE", taskInfo.getTaskTitle() );
		obj.setAttributeValue( "TASKDESC", taskInfo.getTaskDesc() );
		obj.setAttributeValue( "STARTUSERID", taskInfo.getStartUserID() );
		obj.setAttributeValue( "DOUSERID", taskInfo.getDoUserID() );
		obj.setAttributeValue( "STARTTIME", DateX.format( new Date(),  "yyyy/MM/dd HH:mm:ss" ) );
		obj.setAttributeValue( "PREENDTIME", taskInfo.getPreEndTime() );
		obj.setAttributeValue( "ACTIONTYPE", taskInfo.getActionType() );
		obj.setAttributeValue( "ACTIONPARAM", taskInfo.getActionParam() );
		obj.setAttributeValue( "CATALOGID", taskInfo.getCatalogID() );
		manager.saveObject( obj );

		// The id returned here is the value finishTask and cancelTask later take to find this row.
		return obj.getAttribute( "SERIALNO" ).getString();

	}

	public void cancelTask( String taskID ) throws Exception
	{
		if ( taskID == null || taskID.equals( "" ) )
		{
			return;
		}
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.awe.TASK_INFO");

		//get the bizobject of serialno of the taskid
		BizObjectKey key = manager.getKey();
		key.setAttributeValue( "SERIALNO", taskID );
		
		// Read before deletion, so the TaskInfo below still sees the row's values.
		BizObject obj = manager.getObject( key );
		if ( obj == null )
		{
			throw new Exception( "DefaultTaskAction找不到serialno=" + taskID + "的任务信息" );
		}
		
		//create the TaskInfo
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.serialNO = taskID;
		taskInfo.taskTitle = obj.getAttribute("TASKTITLE").getString();
		taskInfo.taskDesc = obj.getAttribute("TASKDESC").getString();
		taskInfo.startUserID = obj.getAttribute("STARTUSERID").getString();
		taskInfo.doUserID = obj.getAttribute("DOUSERID").getString();
		taskInfo.startTime = obj.getAttribute("STARTTIME").getString();
		taskInfo.preEndTime = obj.getAttribute("PREENDTIME").getString();
		taskInfo.trueEndTime = obj.getAttribute("TRUEENDTIME").getString();
		taskInfo.actionType = obj.getAttribute("ACTIONTYPE").getString();
		taskInfo.actionParam = obj.getAttribute("ACTIONPARAM").getString();
		taskInfo.catalogID = obj.getAttribute("CATALOGID").getString();
		
		//delete the bizobject of the key
		manager.deleteObject( obj );
	}

}
