package com.velvora.awe.task;

/**
 * 任务处理类，包括登记任务、取消任务、完成任务，三个接口函数。<br>
 *
 */
public interface ITaskAction {
	/**
	 * 登记一个任务
	 * 
	 * @param taskInfo
	 *            任务信息
	 * @return 任务流水号
	 */
	public String registTask(TaskInfo taskInfo) throws Exception;

	/**
	 * 取消一个已经登记的任务
	 * 
	 * @param taskID 任务流水号
	 */
	public void cancelTask(String taskID) throws Exception;

	/**
	 * 完成一个任务
	 * 
	 * @param taskID 任务流水号
	 * @param isSuccess
	 *            是否认为完成了任务？
	 */
	public void finishTask(String taskID, boolean isSuccess) throws Exception;
}
