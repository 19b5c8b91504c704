/*
 * Task lifecycle contract: registerTask returns a task id, which finishTask and cancelTask take
 * afterwards to find that task.
 */
package com.velvora.awe.export.task;

/** 
 * 任务操作接口.负责注册任务,结束任务,取消任务\nTaskAction used to register\finish\cancel task */
public interface TaskAction{
	public String registerTask(TaskInfo taskInfo) throws Exception;

	public void finishTask(String taskID,boolean flag,long exportedCount) throws Exception;

	public void cancelTask(String taskID) throws Exception;
}
