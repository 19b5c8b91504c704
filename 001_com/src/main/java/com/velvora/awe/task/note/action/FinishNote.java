/*
 * Sends a task's finish notification by building the note model for Note_Finish and passing it to
 * the inherited sender.
 */
package com.velvora.awe.task.note.action;

import com.velvora.awe.task.TaskInfo;
import com.velvora.awe.task.note.NoteModel;

public class FinishNote extends AbNote4TaskAction {
	public void sendNote(TaskInfo taskInfo) throws Exception{
		NoteModel noteModel = this.getNoteModel(taskInfo, Note_Finish);
		super.sendNote(noteModel);
	}
}
