package com.velvora.awe.task;

/**
 * ITaskAction的抽象实现，留出一个发送短信的功能供子类重载。
 *
 */
public abstract class AbTaskAction implements ITaskAction {
	/**
	 * Subclasses override sendNote, which DefaultTaskAction calls after each change to TASK_INFO.
	 */
	protected AbTaskAction() {
	}

	/**
	 * 发送短信提示，默认不做任何处理
	 * @param taskInfo
	 * @param registOrFinish
	 * @throws Exception
	 */
	protected void sendNote(TaskInfo taskInfo, String registOrFinish) throws Exception {
	}
}
