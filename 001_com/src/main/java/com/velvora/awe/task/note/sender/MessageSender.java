package com.velvora.awe.task.note.sender;

import com.velvora.are.ARE;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.message.MessageInfo;
import com.velvora.awe.task.note.NoteModel;

public class MessageSender implements INoteSender {

	/**
	 * Sends the note as a site message (AWE_MESSAGE_INFO, the table the message pages read), from
	 * the start user to the do user.
	 */
	public void send(NoteModel noteModel) throws Exception {
		ARE.getLog().info("发送站内消息:"+noteModel.getTitle());
		MessageInfo message = new MessageInfo();
		message.setTitle(noteModel.getTitle());
		message.setMessage(noteModel.getBody());
		// Either user id is null when that user had no USER_INFO row.
		message.setUser(noteModel.getSendUserId());
		message.setUsers(noteModel.getReceiveUserId());
		message.setSend(true);
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		try {
			message.save(tx);
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		}
	}

}
