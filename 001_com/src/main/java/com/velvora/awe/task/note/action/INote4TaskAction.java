/*
 * Contract for sending a notification about the given task.
 */
package com.velvora.awe.task.note.action;

import com.velvora.awe.task.TaskInfo;

public interface INote4TaskAction {
	public void sendNote(TaskInfo ti) throws Exception;
}
