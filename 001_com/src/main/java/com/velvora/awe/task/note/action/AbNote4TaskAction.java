/*
 * Base for task notifications: it reads the note template and send type configured for a task's
 * catalog, then sends the built note by mobile text, email and in-site message. getNoteModel
 * queries the model and template tables, stores the registration or completion send type in the
 * sendType field, and returns the filled NoteModel. sendNote(NoteModel) reads that field, so it
 * must run after getNoteModel on the same instance. Concrete subclasses still have to implement
 * sendNote(TaskInfo) from the interface.
 */
package com.velvora.awe.task.note.action;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.task.TaskInfo;
import com.velvora.awe.task.note.NoteModel;
import com.velvora.awe.task.note.NoteModelManager;
import com.velvora.awe.task.note.sender.EmailSender;
import com.velvora.awe.task.note.sender.MessageSender;
import com.velvora.awe.task.note.sender.MobileSender;

/**
 * 对任务发送消息基础类
 */
public abstract class AbNote4TaskAction implements INote4TaskAction{
	
	public final static String Note_Regist = "regist";
	public final static String Note_Finish = "finish";
    
    //手机短信发送组合
    private static int[] Mobile_Types = {4,5,6,7};
    //邮件发送组合
    private static int[] Email_Types = {2,3,6,7};
    //站内消息发送组合
    private static int[] Message_Types = {1,3,5,7};
    //发送手机短信
    public final static int Note_Type_Mobile = 4;
    //发送邮件
    public final static int Note_Type_Email = 2;
    //发送站内消息
    public final static int Note_Type_Message = 1;
    /**
     * 当前发送方式，在getNoteModel中赋值
     */
    private int sendType;
    
    /**
     * Linear scan; a null array counts as no match.
     */
    private static boolean intInArray(int[] array,int value){
    	if(array == null)
    		return false;
    	for(int i=0;i<array.length;i++){
    		if(value == array[i])
    			return true;
    	}
    	return false;
    }
	
	/**
	 * 获取消息模板实体
	 * @param ti 任务实体
	 * @param sRegistOrFinish finish或regist
	 * @return 消息实体，无配置时为null
	 * @throws Exception
	 */
	protected NoteModel getNoteModel(TaskInfo ti,String sRegistOrFinish) throws Exception{
		//获取消息发送配置信息
		BizObjectManager bomMessageModel = JBOFactory.getFactory().getManager("jbo.awe.TASK_NOTE_MODEL");
		// The join to the template table is finished below by matching either the create or the
		// finish template id to the template serial number.
		String sql = "select tn.TEMPLATEBODY,tn.TEMPLATETITLE,o.CREATESENDTYPE,o.FINISHSENDTYPE from jbo.awe.TASK_NOTE_MODEL o,jbo.awe.TASK_NOTE_TEMPLATE tn where o.CATALOGID=:CATALOGID";
		//登记和完成对应不同的消息模板
		if(sRegistOrFinish.toLowerCase().equals(Note_Regist)){
			sql += " and o.CREATETEMPLATEID=tn.SERIALNO";
		}else if(sRegistOrFinish.toLowerCase().equals(Note_Finish)){
			sql += " and o.FINISHTEMPLATEID=tn.SERIALNO";
		}
		
		BizObjectQuery bqModel = bomMessageModel.createQuery(sql);
		bqModel.setParameter("CATALOGID", ti.getCatalogID());
		BizObject boMessageModel = bqModel.getSingleResult(false);
		// When no row is configured this returns null without setting sendType, so the field keeps
		// whatever value it held before.
		if(boMessageModel == null)
			return null;
		//初始化消息配置信息
		if(sRegistOrFinish.equals(Note_Regist)){
			sendType = boMessageModel.getAttribute("CREATESENDTYPE").getInt();
		}else if(sRegistOrFinish.equals(Note_Finish)){
			sendType = boMessageModel.getAttribute("FINISHSENDTYPE").getInt();
		}
		return new NoteModelManager().getNoteModel(boMessageModel.getAttribute("TEMPLATETITLE").getString(), boMessageModel.getAttribute("TEMPLATEBODY").getString(), ti);
				
	}
	
	/**
	 * sendType works as a bit set: 1 is message, 2 is email and 4 is mobile, and each *_Types
	 * array lists every value from 1 to 7 that contains its bit. For example, 6 sends by mobile
	 * and by email.
	 */
	protected void sendNote(NoteModel nm) throws Exception{
		// A null model, which getNoteModel returns when nothing is configured, sends nothing.
		if(nm == null)
			return;
		//发送手机短信
		if(intInArray(Mobile_Types,sendType)){
			MobileSender ms = new MobileSender();
			ms.send(nm);
		}
		//发送邮件
		if(intInArray(Email_Types,sendType)){
			EmailSender ms = new EmailSender();
			ms.send(nm);
		}
		//发送Message
		if(intInArray(Message_Types,sendType)){
			MessageSender ms = new MessageSender();
			ms.send(nm);
		}
		
	}
}
