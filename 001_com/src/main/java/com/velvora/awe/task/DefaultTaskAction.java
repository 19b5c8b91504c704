/*
 * Stores to-do tasks as rows of the jbo.awe.TASK_INFO object and sends a note after each change.
 * registTask inserts a row and sends a registration note. finishTask stamps the end time and
 * success flag on an existing row, and cancelTask deletes the row; both then rebuild a TaskInfo
 * from the row and send a finish note. Rows are looked up by SERIALNO, and a missing row raises an
 * exception before any note goes out.
 */
package com.velvora.awe.task;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.task.note.action.AbNote4TaskAction;
import com.velvora.awe.task.note.action.FinishNote;
import com.velvora.awe.task.note.action.RegistNote;

/**
 * Description: 默认的实现类，采用后台表的动作进行任务的初始化
 *
 */
public class DefaultTaskAction extends AbTaskAction {
	/**
	 * The constructor is protected, so instances are created only within this package or by
	 * subclasses.
	 */
	protected DefaultTaskAction() {}

	/**
	 * Sends the notes that TASK_NOTE_MODEL configures for the task's catalog.
	 */
	protected void sendNote(TaskInfo taskInfo, String registOrFinish) throws Exception {
		// The constant is the receiver of equals, so a null registOrFinish does not fail; null,
		// like any value other than Note_Regist, sends a FinishNote.
		if (AbNote4TaskAction.Note_Regist.equals(registOrFinish)) new RegistNote().sendNote(taskInfo);
		else new FinishNote().sendNote(taskInfo);
	}

	/**
	 * Description: 通知人完成任务
	 * @param serialno 任务的唯一编号
	 * @param taskSuccess 是否是成功完成
	 * @throws Exception
	 */
	public void finishTask(String serialno,boolean taskSuccess) throws Exception {
		// A null or empty serial number is ignored silently and is not treated as an error.
		if(serialno ==null||serialno.equals("")) return;
		//更新库状态
		BizObjectManager eiManager = JBOFactory.getFactory().getManager("jbo.awe.TASK_INFO"); 
		BizObjectKey key = eiManager.getKey();
		key.setAttributeValue("SERIALNO", serialno);
		BizObject jbo = eiManager.getObject(key);
		if(jbo==null) throw new Exception("DefaultTaskAction找不到serialno="+serialno+"的任务信息"); 
		jbo.setAttributeValue("TRUEENDTIME", StringFunction.getTodayNow());
		jbo.setAttributeValue("FINISHFLAG", taskSuccess?"1":"0");
		// FINISHFLAG is stored as "1" or "0"; saving before the TaskInfo is built means
		// info.trueEndTime below reads the time just set, not the old value.
		eiManager.saveObject(jbo);
		//构造TaskInfo信息
		TaskInfo info = new TaskInfo();
		info.serialNO = serialno;
		info.taskTitle = jbo.getAttribute("TASKTITLE").getString();
		info.taskDesc = jbo.getAttribute("TASKDESC").getString();
		info.startUserID = jbo.getAttribute("STARTUSERID").getString();
		info.doUserID = jbo.getAttribute("DOUSERID").getString();

		info.startTime = jbo.getAttribute("STARTTIME").getString();
		info.preEndTime = jbo.getAttribute("PREENDTIME").getString();
		info.trueEndTime = jbo.getAttribute("TRUEENDTIME").getString();

		info.finishSuccess = taskSuccess;
		
		info.actionType = jbo.getAttribute("ACTIONTYPE").getString();
		info.actionParam = jbo.getAttribute("ACTIONPARAM").getString();
		info.catalogID = jbo.getAttribute("CATALOGID").getString();
		//调用AWE任务接口
		this.sendNote(info,AbNote4TaskAction.Note_Finish);
	}
	/**
	 * Description: 发起待办任务
	 * @param info 待办事项对象
	 * @return 任务ID串号
	 * @throws Exception
	 */
	public String registTask(TaskInfo info) throws Exception{
		//插入任务信息数据
		BizObjectManager eiManager = JBOFactory.getFactory().getManager("jbo.awe.TASK_INFO");
		BizObject jbo = eiManager.newObject();
		jbo.setAttributeValue("TASKTITLE",info.getTaskTitle());
		jbo.setAttributeValue("TASKDESC",info.getTaskDesc());
		
		jbo.setAttributeValue("STARTUSERID",info.getStartUserID());
		jbo.setAttributeValue("DOUSERID",info.getDoUserID());
		jbo.setAttributeValue("STARTTIME",StringFunction.getTodayNow());//当前时间
		jbo.setAttributeValue("PREENDTIME",info.getPreEndTime());

		jbo.setAttributeValue("ACTIONTYPE",info.getActionType());
		jbo.setAttributeValue("ACTIONPARAM",info.getActionParam());
		jbo.setAttributeValue("CATALOGID",info.getCatalogID());
		
		eiManager.saveObject(jbo);

		//调用AWE任务接口
		this.sendNote(info,AbNote4TaskAction.Note_Regist);
		
		// SERIALNO is never set in this method, so the returned value is whatever the object holds
		// after saveObject; the note sent above receives the caller's info unchanged.
		return jbo.getAttribute("SERIALNO").getString();//返回serialno
	}
	/**
	 * Description: 注销待办任务
	 * @param serialno 任务的唯一ID号
	 * @throws Exception
	 */
	public void cancelTask(String serialno) throws Exception{
		if(serialno ==null||serialno.equals("")) return;
		//更新库状态
		BizObjectManager eiManager = JBOFactory.getFactory().getManager("jbo.awe.TASK_INFO");
		BizObjectKey key = eiManager.getKey();
		key.setAttributeValue("SERIALNO", serialno);
		BizObject jbo = eiManager.getObject(key);
		if(jbo==null) throw new Exception("DefaultTaskAction找不到serialno="+serialno+"的任务信息");
		
		//构造TaskInfo信息
		TaskInfo info = new TaskInfo();
		info.serialNO = serialno;
		info.taskTitle = jbo.getAttribute("TASKTITLE").getString();
		info.taskDesc = jbo.getAttribute("TASKDESC").getString();
		info.startUserID = jbo.getAttribute("STARTUSERID").getString();
		info.doUserID = jbo.getAttribute("DOUSERID").getString();

		info.startTime = jbo.getAttribute("STARTTIME").getString();
		info.preEndTime = jbo.getAttribute("PREENDTIME").getString();
		info.trueEndTime = jbo.getAttribute("TRUEENDTIME").getString();
		
		info.actionType = jbo.getAttribute("ACTIONTYPE").getString();
		info.actionParam = jbo.getAttribute("ACTIONPARAM").getString();
		info.catalogID = jbo.getAttribute("CATALOGID").getString();
		
		// Every field is copied into info before the row is deleted, so the finish note still
		// carries the task details; cancellation sends the same finish note as completion, and
		// finishSuccess is never set here.
		eiManager.deleteObject(jbo);
		//调用AWE任务接口
		this.sendNote(info,AbNote4TaskAction.Note_Finish);
	}
}
