package com.velvora.awe.message;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlWithASDataObjectGenerator;
import com.velvora.context.ASUser;
import com.velvora.dict.als.manage.NameManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inbox list for one user, paged in the database. The UserId parameter selects whose messages are
 * shown.
 */
public class MessageList extends ListHtmlWithASDataObjectGenerator{

	private String messageId;
	
	private String userId;
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	private ASObjectModel doTemp;
	
	public MessageList(){}
	
	/**
	 * Soft delete that stamps DeleteTime on this user's copy only, so run no longer lists it while
	 * other recipients keep theirs. messageId and userId must both be set first.
	 */
	public String delete() throws Exception{
		JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_USER").createQuery(
				"update O set DeleteTime = :DeleteTime where UserId = :UserId and MessageId = :MessageId")
				.setParameter("DeleteTime", MessageServlet.FORMAT.format(new Date())).setParameter("UserId", userId).setParameter("MessageId", messageId)
				.executeUpdate();
		return "";
	}
	
	/**
	 * Clearing ReadTime makes this user's copy show as 未读 again in run.
	 */
	public String readnot() throws Exception{
		JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_USER").createQuery(
				"update O set ReadTime = null where UserId = :UserId and MessageId = :MessageId")
				.setParameter("UserId", userId).setParameter("MessageId", messageId)
				.executeUpdate();
		return "";
	}
	
	public MessageList(ASUser CurUser) throws Exception{
		
			// getHeader is overridable and is called here, so a subclass's columns build its
			// model.
			doTemp = ASObjectModel.createASObjectModelfromJSON(getHeader());
		 
		// The runtime class is registered, so a subclass's own run serves as the data query.
		doTemp.setDataQueryClass(getClass().getName());
		
		
	}
	
	public ASObjectModel getModel(){
		return doTemp;
	}	
	
	protected String getHeader(){
		Map<String, Object> header = new HashMap<String, Object>();
		List<Object> columns = new ArrayList<Object>();
		header.put("columns", columns);
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "MESSAGEID");put("colHeader", "编号");put("colVisible", "0");}});
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "MESSAGETITLE");put("colHeader", "标题");}});
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "USERID");put("colHeader", "发件人");put("colVisible", "0");}});
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "USERNAME");put("colHeader", "发件人");}});
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "SENDTIME");put("colHeader", "时间");}});
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "HASREAD");put("colHeader", "已读/未读");put("colAlign", "2");}});
		
		return JSONEncoder.encode(header);
	}

	/**
	 * Paging figures are set inside run.
	 */
	@Override
	public void calPageCount(BusinessProcessData bpData) throws Exception {
	
		System.out.println(params);
		System.out.println(paramstr);
		
	}

	@Override
	public void run(BusinessProcessData bpData) throws Exception {
		//获取用户信息，如果没有用户信息，则直接返回空对象
		searchedDataList = new ArrayList<BizObject>();
		List<DataElement> params = asObj.getParameters();
		String sUserId = null;
		for(DataElement param : params) if ("UserId".equals(param.getName())) {sUserId = param.getString();break;}
		// Without a UserId parameter the list stays empty.
		if (sUserId == null) return;
		
		BizObjectManager m;
		BizObjectQuery q;

		m = JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_INFO");
		// Lists only sent messages this user has not deleted, newest first.
		q = m.createQuery("select O.MessageId, O.MessageTitle, O.UserId, O.SendTime, MU.ReadTime from O," +
						" jbo.awe.AWE_MESSAGE_USER MU where MU.MessageId = O.MessageId and MU.DeleteTime is null and O.SendTime is not null and MU.UserId = :UserId order by O.SendTime desc");
		q.setParameter("UserId", sUserId);
		rowCount = q.getTotalCount();
		// Ceiling division: 25 rows at pageSize 10 give 3 pages.
		pageCount = rowCount / pageSize + ((rowCount % pageSize) == 0 ? 0 : 1);
		// A page past the end falls back to the last one. For example, curPage 5 with 25 rows
		// becomes 2, starting at row 20.
		if (curPage * pageSize > rowCount) curPage = pageCount - 1;
		q.setFirstResult(curPage * pageSize);
		q.setMaxResults(pageSize);
		List<BizObject> bos = q.getResultList(false);
		// The list is built locally and assigned only at the end, so the field keeps the empty
		// list if a row fails.
		List<BizObject> searchedDataList = new ArrayList<BizObject>();
		BizObjectManager manager = getBizObjectManager();
		HashMap<String, Object> row;
		String sSendUser;
		for(BizObject bo : bos){
			row = new HashMap<String, Object>();
			sSendUser = bo.getAttribute("UserId").getString();
			row.put("MESSAGEID", bo.getAttribute("MessageId").getString());
			row.put("MESSAGETITLE", bo.getAttribute("MessageTitle").getString());
			row.put("USERID", sSendUser);
			// A message with no sender is shown as a system mail.
			row.put("USERNAME", sSendUser == null ? "系统邮件" : NameManager.getUserName(sSendUser));
			row.put("SENDTIME", bo.getAttribute("SendTime").getString());
			// A null ReadTime means this user has not read it.
			row.put("HASREAD", bo.getAttribute("ReadTime").getString() == null ? "未读" : "已读");
			searchedDataList.add(createBizObject(manager, row));
		}
		this.searchedDataList = searchedDataList;
	}

	
}
