/*
 * Backs a message form. The constructor builds a column model and a JSON data map for it. When the
 * page passes a MessageId, it marks that message read for the current user, loads it and follows
 * its RelativeId chain to quote earlier messages. It then loads an unsent draft: the user's newest
 * draft for a new message, or the draft replying to the shown one, with its recipients. The
 * setters plus save() write a message row and its recipient rows inside a caller's transaction.
 */
package com.velvora.awe.message;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.context.ASUser;
import com.velvora.dict.als.manage.NameManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageInfo{
	private String messageId;
	private ASObjectModel doTemp;
	private String data;
	private boolean newMessage = true;
	public String getMessageId() {
		return messageId;
	}
	public MessageInfo(){
		
	}
	@SuppressWarnings("unchecked")
	public MessageInfo(ASUser CurUser, Page CurPage) throws Exception{
		Map<String, Object> data = new HashMap<String, Object>();
		BizObjectManager userManager = JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_USER");
		BizObjectManager infoManager = JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_INFO");
		BizObject bo;
		try{
			messageId = CurPage.getParameter("MessageId");
			doTemp=ASObjectModel.createASObjectModelfromJSON(getHeader());
			// A null MessageId means a new message, so the quoted-message column is hidden.
			if(null==messageId){
				doTemp.setVisible("OldMessage", false);
			}else{
				// Stamps ReadTime only on the current user's recipient row for this message.
				userManager.createQuery("update O set O.ReadTime = :ReadTime where O.UserId = :UserId and O.MessageId = :MessageId")
				.setParameter("ReadTime", MessageServlet.FORMAT.format(new Date()))
				.setParameter("UserId", CurUser.getUserID())
				.setParameter("MessageId", messageId).executeUpdate();
			}
			if(messageId==null){
				return;
			}else{
				bo = userManager.createQuery("select MI.UserId, MI.MessageTitle, MI.SendTime, MI.MessageDesc, MI.RelativeId from O, jbo.awe.AWE_MESSAGE_INFO MI where O.MessageId = MI.MessageId and MI.MessageId = :MessageId and O.UserId = :UserId").setParameter("MessageId", messageId).setParameter("UserId", CurUser.getUserID()).getSingleResult(false);
				if(bo==null){
					// The message is not addressed to this user, so it is treated as a new
					// message; the finally block then hides the quoted columns and loads a plain
					// draft.
					messageId = null;
					return;
				}
			}
			String sUserId = bo.getAttribute("UserId").getString();
			String sUserName = NameManager.getUserName(sUserId);
			String sMessageTitle = bo.getAttribute("MessageTitle").getString();
			// A sender id of null shows the fixed system-mail label instead of a user name.
			data.put("OLDUSER", sUserId==null?"系统邮件":sUserName);
			data.put("SENDTIME", bo.getAttribute("SendTime").getString());
			data.put("OLDTITLE", sMessageTitle);
			data.put("NEWUSER", sUserId);
			data.put("NEWUSERNAME", sUserName);
			data.put("NEWTITLE", "RE:"+sMessageTitle);
			String sMessage = bo.getAttribute("MessageDesc").getString();
			String relativeId = bo.getAttribute("RelativeId").getString();
			// Each hop appends an escaped horizontal rule, then the sender, time, title and
			// content of the earlier message. It stops when RelativeId is null or the row is
			// missing. For example, C replying to B, which replied to A, yields C's text, a rule,
			// B's block, a rule, then A's block.
			while(relativeId!=null){
				sMessage+="&lt;hr/&gt;";
				BizObject bo2 = infoManager.createQuery("select UserId, SendTime, MessageTitle, MessageDesc, RelativeId from O where MessageId = :MessageId").setParameter("MessageId", relativeId).getSingleResult(false);
				if(bo2==null){
					break;
				}
				sMessage+="发件人："+NameManager.getUserName(bo2.getAttribute("UserId").getString())+"&lt;br/&gt;"+"时间："+bo2.getAttribute("SendTime").getString()+"&lt;br/&gt;"+"标题："+bo2.getAttribute("MessageTitle").getString()+"&lt;br/&gt;"+"内容："+bo2.getAttribute("MessageDesc").getString();
				relativeId = bo2.getAttribute("RelativeId").getString();
			}
			data.put("OLDMESSAGE", sMessage);
		}finally{
			// 加载未发送的草稿（新邮件或对当前邮件的回复）
			if(messageId==null){
				doTemp.setVisible("SENDTIME,OLDUSER,OLDTITLE,OLDMESSAGE", false);
			}
			try{
				if(messageId==null){
					// Drafts are rows with a null SendTime; ordering by MessageId descending puts
					// the user's highest-numbered draft first.
					bo = infoManager.createQuery("select MessageId, MessageTitle, MessageDesc from O where SendTime is null and UserId = :UserId order by MessageId desc").setParameter("UserId", CurUser.getUserID()).getSingleResult(false);
				}else{
					bo = infoManager.createQuery("select MessageId, MessageTitle, MessageDesc from O where RelativeId = :RelativeId and UserId = :UserId and SendTime is null").setParameter("UserId", CurUser.getUserID()).setParameter("RelativeId", messageId).getSingleResult(false);
					// Set whenever a MessageId was given, even when no reply draft exists.
					newMessage = false;
				}
				if(bo!=null){
				String sUsers="";
				String sUsersName="";
				// Recipients are joined with commas, for example ids u1 and u2 give "u1,u2" with
				// names in the same order. These values replace the original sender that was put
				// in NEWUSER above.
				List<BizObject> bos = userManager.createQuery("select UserId from O where MessageId = :MessageId").setParameter("MessageId", bo.getAttribute("MessageId").getString()).getResultList(false);
				for(int i=0;i<bos.size();i++){
					String sUserId = bos.get(i).getAttribute("UserId").getString();
					if(i!=0){
						sUsers+=",";
						sUsersName+=",";
					}
					sUsers+=sUserId;
					sUsersName+=NameManager.getUserName(sUserId);
				}
				data.put("MESSAGEID", bo.getAttribute("MessageId").getString());
				data.put("NEWUSER", sUsers);
				data.put("NEWUSERNAME", sUsersName);
				data.put("NEWTITLE", bo.getAttribute("MessageTitle").getString());
				data.put("NEWMESSAGE", bo.getAttribute("MessageDesc").getString());
				}
			}finally{
				// Encoded in an inner finally so that this.data is set even when the draft lookup
				// throws.
				this.data = JSONEncoder.encode(data);
			}
		}
	}

	public ASObjectModel getModel(){
		return doTemp;
	}

	/**
	 * Column definitions for the form. The OLD* fields and SENDTIME are read-only, MESSAGEID and
	 * NEWUSER are hidden, and the recipient names are read-only and picked through the
	 * selectUser() button.
	 */
	private String getHeader() {
		Map<String, Object> header = new HashMap<String, Object>();
		List<Object> columns = new ArrayList<Object>();
		header.put("columns", columns);
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "SENDTIME");
				put("colHeader", "时间");
				put("colHtmlStyle", "style={width:800px;}");
				put("colReadOnly", "1");
			} 
		});
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "OLDUSER");
				put("colHeader", "发件人");
				put("colHtmlStyle", "style={width:800px;}");
				put("colReadOnly", "1");
			} 
		});
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "OLDTITLE");
				put("colHeader", "标题");
				put("colHtmlStyle", "style={width:800px;}");
				put("colReadOnly", "1");
			} 
		});
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "OLDMESSAGE");
				put("colHeader", "信息");
				put("colEditStyle","Textarea");
				put("colHtmlStyle", "style={width:800px;height:150px;overflow-y:auto;}");
				put("colReadOnly", "1");
			} 
		});
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "MESSAGEID");
				put("colHeader", "编号");
				put("colVisible", "0");
			} 
		});
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "NEWUSER");
				put("colHeader", "收件人");
				put("colVisible", "0");
			} 
		});
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "NEWUSERNAME");
				put("colHeader", "收件人");
				put("colHtmlStyle", "style={width:800px;}");
				put("colInnerBtEvent", "selectUser()");
				put("colReadOnly", "1");
			} 
		});
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "NEWTITLE");
				put("colHtmlStyle", "style={width:800px;}");
				put("colHeader", "标题");
			} 
		});
		columns.add(new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L;
			{
				put("colName", "NEWMESSAGE");
				put("colHeader", "内容");
				put("colEditStyle","Textarea");
				put("colHtmlStyle", "style={width:800px;height:150px;overflow-y:auto;}");
			} 
		});
		return JSONEncoder.encode(header);
	}
	
	/**
	 * Holds the JSON built by the constructor, and null for an instance made with the no-argument
	 * constructor.
	 */
	public String getJsonData() throws Exception{
		return data;
	}

	private String user;
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public void setUser(String user) {
		this.user = user;
	}
	private String[] users;
	/**
	 * Splits on commas, so "u1,u2" becomes two recipients. save() iterates this array, so this
	 * setter must be called before save.
	 */
	public void setUsers(String users) {
		this.users = users.split(",");
	}
	private String title;
	public void setTitle(String title) {
		this.title = title;
	}
	private String message;
	public void setMessage(String message) {
		this.message = message;
	}
	private String relative;
	public void setRelative(String relative) {
		this.relative = relative;
	}
	private boolean send;
	public void setSend(boolean send) {
		this.send = send;
	}
	public void setSend(String send){
		// Only the exact string "true" turns sending on; any other value, including null, saves a
		// draft.
		this.send = "true".equals(send);
	}
	/**
	 * Saving with send false leaves SendTime null, which makes the row a draft that the
	 * constructor's draft queries find. The return value is always an empty string.
	 */
	public String save(JBOTransaction tx) throws Exception{
		String sMessageId = messageId;
		BizObjectManager mi = JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_INFO");
		tx.join(mi);
		// Updates the stored message when messageId matches a row; otherwise a new row is created.
		BizObject boi = mi.getObject(mi.getKey().setAttributeValue("MessageId", messageId));
		if(boi==null){
			boi = mi.newObject();
		}
		String time = null;
		if(send){
			time = MessageServlet.FORMAT.format(new Date());
		}
		boi.setAttributeValue("RelativeId", relative);
		boi.setAttributeValue("MessageTitle", title);
		boi.setAttributeValue("MessageDesc", message);
		boi.setAttributeValue("SendTime", time);
		boi.setAttributeValue("UserId", user);
		mi.saveObject(boi);

		// Read back after saving, since a newly created row only has its MessageId once it is
		// stored.
		sMessageId = boi.getAttribute("MessageId").getString();
		
		BizObjectManager mu = JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_USER");
		tx.join(mu);
		// Existing recipient rows are deleted before reinserting, so a re-saved draft ends up with
		// exactly the current recipients.
		mu.createQuery("delete from O where MessageId = :MessageId").setParameter("MessageId", sMessageId).executeUpdate();
		for(String user:users){
			BizObject bou = mu.newObject();
			bou.setAttributeValue("MessageId", sMessageId);
			bou.setAttributeValue("UserId", user);
			mu.saveObject(bou);
			if(send){
				// Each recipient is added to the shared USER_MESSAGE collection only when the
				// message is actually sent.
				MessageServlet.USER_MESSAGE.add(user);
			}
		}
		return "";
	}
	
	/**
	 * False when the page supplied a MessageId, meaning the form is a reply.
	 */
	public boolean beNewMessage(){
		return newMessage;
	}
}
