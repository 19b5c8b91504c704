package com.velvora.awe.task.note.sender;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.task.note.NoteModel;

public class MessageSender implements INoteSender {

	/**
	 * Saves the note as a Task message in MESSAGE_INFO, from the start user to the do user.
	 */
	public void send(NoteModel noteModel) throws Exception {
		ARE.getLog().info("发送站内消息:"+noteModel.getTitle());
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.awe.MESSAGE_INFO");
		BizObject obj = manager.newObject();
		obj.setAttributeValue("MSGTITLE", noteModel.getTitle());
		obj.setAttributeValue("MSGTYPE", "Task");
		obj.setAttributeValue("MSGBODY", noteModel.getBody());
		// Either user id is null when that user had no USER_INFO row.
		obj.setAttributeValue("SENDER", noteModel.getSendUserId());
		obj.setAttributeValue("RECEIVER", noteModel.getReceiveUserId());
		obj.setAttributeValue("SENDTIME", StringFunction.getTodayNow());
		// Both status flags are saved as "1".
		obj.setAttributeValue("RECEIVESTATUS", "1");
		obj.setAttributeValue("SENDSTATUS", "1");
		manager.saveObject(obj);
	}

}
