/*
 * Holds one export task's progress: its ID, owning user, thread ID, total and exported row counts,
 * and a run flag.
 */
package com.velvora.awe.export.ow.process;

/**
 * 导出进度
 */

public class ExportProcess{
	/**
	 * This field, with exportedCount and canRun, is visible within the package, so the managers
	 * here set them directly; canRun starts true.
	 */
	long threadId;
	private int totalCount;
	protected int exportedCount;
	private String userId;
	private String taskId;
	protected boolean canRun = true;
	
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUserId() {
		return userId;
	}


	public int getTotalCount() {
		return totalCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setExportedCount(int exportedCount) {
		this.exportedCount = exportedCount;
	}

	public ExportProcess(String taskId, long threadId, int totalCount,String userId) {
		this.taskId = taskId;
		this.threadId = threadId;
		this.totalCount = totalCount;
		this.userId = userId;
	}
}
