/*
 * Declares how a note title, body and task are combined into a note model.
 */
package com.velvora.awe.task.note;

import com.velvora.awe.task.TaskInfo;

public interface INoteModelManager {
	public NoteModel getNoteModel(String sTitle,String sBody,TaskInfo ti) throws Exception;
}
