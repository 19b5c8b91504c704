/*
 * Contract for delivering a built note model over one channel.
 */
package com.velvora.awe.task.note.sender;

import com.velvora.awe.task.note.NoteModel;

public interface INoteSender {
	public void send(NoteModel nm) throws Exception;
}
