/*
 * Prints the note's title, body, sender mobile and receiver mobile to standard output as labelled
 * lines.
 */
package com.velvora.awe.task.note.sender;

import com.velvora.awe.task.note.NoteModel;

public class MobileSender implements INoteSender {

	public void send(NoteModel noteModel) throws Exception {
		System.out.println("发送手机短信");
		System.out.println("发送标题："+noteModel.getTitle());
		System.out.println("发送内容："+noteModel.getBody());
		System.out.println("发送人："+noteModel.getSendMobile());
		System.out.println("接收人："+noteModel.getReceiveMobile());
	}

}
