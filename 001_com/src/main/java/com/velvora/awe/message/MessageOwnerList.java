/*
 * Lists the messages a given user has sent, one row per message with its recipients' names joined
 * by commas, and pages them. run reads the UserId parameter and queries sent messages joined to
 * their recipient rows. It folds consecutive rows that share a message id into one map, turns each
 * map into a business object, then trims the list to the current page. getHeader describes, as
 * JSON, the three columns those maps fill.
 */
package com.velvora.awe.message;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.context.ASUser;
import com.velvora.dict.als.manage.NameManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageOwnerList extends MessageList{

	public MessageOwnerList(){}
	
	public MessageOwnerList(ASUser CurUser) throws Exception {
		super(CurUser);
	}

	@Override
	protected String getHeader(){
		Map<String, Object> header = new HashMap<String, Object>();
		List<Object> columns = new ArrayList<Object>();
		header.put("columns", columns);
		// The id column has colVisible "0", so each row carries it but it is not shown.
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "MESSAGEID");put("colHeader", "编号");put("colVisible", "0");}});
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "MESSAGETITLE");put("colHeader", "标题");}});
		columns.add(new HashMap<String, Object>(){private static final long serialVersionUID = 1L;{put("colName", "USERNAMES");put("colHeader", "收件人");}});
		return JSONEncoder.encode(header);
	}
	
	@Override
	public void run(BusinessProcessData bpData) throws Exception {
		//获取用户信息，如果没有用户信息，则直接返回空对象
		searchedDataList = new ArrayList<BizObject>();
		List<DataElement> params = asObj.getParameters();
		String sUserId = null;
		for(DataElement param : params) if ("UserId".equals(param.getName())) {sUserId = param.getString();break;}
		if (sUserId == null) return;
		
		BizObjectManager m;
		BizObjectQuery q;
		m = JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_INFO");
		// Ordering by MessageId keeps each message's recipient rows adjacent, which the grouping
		// loop below depends on.
		q = m.createQuery("select O.MessageId, O.MessageTitle, MU.UserId from O," + 
				" jbo.awe.AWE_MESSAGE_USER MU where O.MessageId = MU.MessageId and O.UserId = :UserId and O.SendTime is not null order by O.MessageId desc, 1 desc");
		q.setParameter("UserId", sUserId);
		List<BizObject> bos = q.getResultList(false);
		List<BizObject> searchedDataList = new ArrayList<BizObject>();
		BizObjectManager manager = getBizObjectManager();
		HashMap<String, Object> row = null;
		String sMessageId, sOMessageId = null, sUserNames = null;
		for(BizObject bo : bos){
			sMessageId = bo.getAttribute("MessageId").getString();
			// A new id closes the previous row with its collected names and starts a fresh row.
			if (!sMessageId.equals(sOMessageId)) {
				if (row != null) {
					row.put("USERNAMES", sUserNames);
					searchedDataList.add(createBizObject(manager, row));
				}
				sUserNames = "";
				row = new HashMap<String, Object>();
				row.put("MESSAGEID", sMessageId);
				row.put("MESSAGETITLE", bo.getAttribute("MessageTitle").getString());
			}
			sOMessageId = sMessageId;
			if (!StringX.isSpace(sUserNames)) sUserNames += ",";
			sUserNames += NameManager.getUserName(bo.getAttribute("UserId").getString());
		}
		// The last message has no following id to trigger its flush, so it is added here.
		if (row != null) {
			row.put("USERNAMES", sUserNames);
			searchedDataList.add(createBizObject(manager, row));
		}
		rowCount = searchedDataList.size();
		pageCount = rowCount / pageSize + ((rowCount % pageSize) == 0 ? 0 : 1);
		// A page past the end is pulled back to the last page. For example, 25 rows with pageSize
		// 10 give pageCount 3, so curPage 5 becomes 2 and the page holds rows 20 to 24.
		if (curPage * pageSize > rowCount) curPage = Math.max(pageCount - 1, 0);
		this.searchedDataList = searchedDataList.subList(curPage * pageSize, curPage + 1 >= pageCount ? rowCount : (curPage + 1) * pageSize);
	}

	
}
