/*
 * Callback run with a message when an export task finishes or its wait runs out.
 */
package com.velvora.awe.export.datagenerators.task;

/** 导出任务完成（或等待超时）时的回调 */
public interface TaskFinishHandler {
	public void run(String message) throws Exception;
}
