package com.velvora.awe.export.ow.process;

import java.util.Map;

/**
 * 导出进度的管理器
 */

public interface ExportProcessManager {

	/**
	 *得到所有进度列表
	 */
	public Map<String,ExportProcess> getAll(String userid);
	
	/**
	 * 得到所有进度列表
	 */
	public Map<String,ExportProcess> getAll();

	/**
	 * 添加进度信息
	 */
	public void put(String taskid, ExportProcess process);

	/**
	 * 移除任务的进度信息
	 */
	public void remove(String taskid);

	/**
	 *修改任务进度
	 */
	public void updateProgress(String taskid, int exportedCount);

	/**
	 * 获取已导出数量
	 */
	public int getExportedCount(String taskid);

	/**
	 * 中止任务线程
	 */
	public void stop(String taskid) throws Exception;

	/**
	 * 获取任务运行状态
	 */
	public boolean getRunStatus(String taskId);

	/**
	 * 设置要查询的任务编号
	 */
	public void setTaskIds(String[] taskIds);

}
