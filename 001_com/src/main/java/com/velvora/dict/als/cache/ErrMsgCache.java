/*
 * Holds the rows of jbo.awe.AWE_DICT_ERRMSG (number, type, text, English text) in one shared
 * instance so that message lookups need not hit the database. load builds a complete table ordered
 * by MsgNo and puts it in place, and clear drops it. Each static lookup reads from the held table
 * when it has entries. When the table is empty, the lookup opens a connection through
 * AbstractCache.getSqlca, queries the database itself and disconnects in a finally block, without
 * filling the cache.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.res.model.ErrMsg;
import com.velvora.awe.res.model.ErrMsgTable;
import com.velvora.awe.util.Transaction;

import java.util.LinkedHashMap;
import java.util.List;

public class ErrMsgCache extends AbstractCache
{
	/**
	 * Null until load or the first lookup; getMessageTable turns null into an empty table, so an
	 * empty map is the "not loaded" signal the lookups test.
	 */
	private ErrMsgTable messageTable = null;
	private static ErrMsgCache instance = null;
	private static String errMsgClass = "jbo.awe.AWE_DICT_ERRMSG";
	private ErrMsgCache()
	{
		
	}
	
	/**
	 * 获取ErrMsgCache实例
	 * @return
	 */
	public static synchronized ErrMsgCache getInstance()
	{
		if(instance == null)
			instance = new ErrMsgCache();
		return instance;
	}
	
	private synchronized ErrMsgTable getMessageTable()
	{
		if(messageTable == null)
			messageTable = new ErrMsgTable((LinkedHashMap<String,ErrMsg>)new LinkedHashMap());
		return messageTable;
	}
	
	public boolean load(Transaction Sqlca)throws Exception{
		ARE.getLog().info("[CACHE] MessageCache bulid Begin .................");
		// Passing Sqlca selects the static overload below, which builds a new table, so the
		// assignment replaces any held table instead of adding to it.
		messageTable = ErrMsgCache.getMessageTable(Sqlca);
		ARE.getLog().info("[CACHE] MessageCache bulid AWE_DICT_ERRMSG["
				+ this.getMessageTable().getSize() + "] End ...................");
		return true;
	}
	
	public void clear()throws Exception{
		if(messageTable != null){
			this.getMessageTable().clear();
			// Once this is null, the next access makes an empty table, so lookups query the
			// database again until load runs.
			messageTable = null;
		}
	}
	
	@SuppressWarnings("unchecked")
	private static ErrMsgTable getMessageTable(Transaction Sqlca) throws Exception{
		ErrMsgTable table = new ErrMsgTable((LinkedHashMap<String,ErrMsg>)new LinkedHashMap());
		// The "1 = 1" condition selects every row, and the LinkedHashMap keeps insertion order, so
		// messages are stored in MsgNo order.
		List<BizObject> list = JBOFactory.createBizObjectQuery(errMsgClass, "1 = 1 Order by MsgNo").getResultList(false);
		for(BizObject bo : list){
			table.addMessage(new ErrMsg(bo.getAttribute("MsgNo").getString(),
					bo.getAttribute("MsgType").getString(),
					bo.getAttribute("MsgText").getString(),
					bo.getAttribute("EnText").getString()));
		}
		return table;
	}
	
	/**
	 * 获取系统提示表，未加载进缓存时从数据库读取
	 * @return
	 * @throws Exception
	 */
	public static ErrMsg[] getMessages()throws Exception
	{
		ErrMsgTable table = getInstance().getMessageTable();
		// An empty map means the cache was never loaded or was cleared; the fresh table serves
		// this call only and is then discarded.
		if(table.getMessageMap().isEmpty())
		{
			Transaction Sqlca = AbstractCache.getSqlca();
			try{
				table = getMessageTable(Sqlca);
			}finally{
				if(Sqlca != null)
					Sqlca.disConnect();
			}
		}
		
		return table.getMessages();
	}

	/**
	 * 获取系统提示信息
	 * @param sMsgNo - 提示信息编号
	 * @return
	 * @throws Exception
	 */
	public static String getMessageText(String sMsgNo)throws Exception{
		// The cast to String picks the language overload; a bare null would be ambiguous with the
		// Transaction overload.
		return getMessageText(sMsgNo, (String)null);
	}
	
	/**
	 * 获取系统提示信息
	 * @param sMsgNo - 提示信息编号
	 * @param language - 语言
	 * @return
	 * @throws Exception
	 */
	public static String getMessageText(String sMsgNo,String language)throws Exception
	{
		ErrMsgTable table = getInstance().getMessageTable();
		if(table.getMessageMap().isEmpty())
		{
			Transaction Sqlca = AbstractCache.getSqlca();
			try{
				ErrMsg msg = getMessage(sMsgNo,Sqlca);
				// A message number with no row gives "" rather than null.
				return msg == null ? "" : msg.getText(language);
			}finally{
				if(Sqlca != null)
					Sqlca.disConnect();
			}
		}
		return table.getText(sMsgNo,language);
	}
	
	/**
	 * 实际从数据库环境获取系统提示信息
	 * @param sMsgNo - 提示信息编号
	 * @param Sqlca - 数据库链接信息
	 * @return
	 * @throws Exception
	 */
	public static String getMessageText(String sMsgNo,Transaction Sqlca) throws Exception
	{
		// Reads only MsgText, never EnText, and a missing row yields "".
		BizObject bo = JBOFactory.createBizObjectQuery(errMsgClass,"select MsgText from O where MsgNo=:MsgNo")
				.setParameter("MsgNo", sMsgNo)
				.getSingleResult(false);
		String msgName = "";
		if(bo == null)
			msgName = "";
		else
			msgName = bo.getAttribute("MsgText").getString();
		return msgName;
	}
	
	/**
	 * 根据系统提示编号获取关联提示信息
	 * @param sMsgNo - 系统提示编号
	 * @return
	 */
	public static ErrMsg getMessage(String sMsgNo)throws Exception
	{	
		ErrMsgTable table = getInstance().getMessageTable();
		if(table.getMessageMap().isEmpty())
		{
			Transaction Sqlca = AbstractCache.getSqlca();
			try{
				return getMessage(sMsgNo,Sqlca);
			}finally{
				if(Sqlca != null)
					Sqlca.disConnect();
			}
		}
		return table.getMessage(sMsgNo);
	}

	/**
	 * 实际从数据库环境根据系统提示编号获取关联提示信息
	 * @param sMsgNo - 系统提示编号
	 * @return
	 * @throws Exception
	 */
	private static ErrMsg getMessage(String sMsgNo,Transaction Sqlca) throws Exception{
		String sql = "select MsgNo,MsgType,MsgText,EnText from O where MsgNo=:MsgNo";
		BizObject bo = JBOFactory.createBizObjectQuery(errMsgClass,sql)
				.setParameter("MsgNo", sMsgNo)
				.getSingleResult(false);
		// Gives null when no row matches; the language lookup above turns that null into "".
		if(bo != null){
			ErrMsg errMsg = new ErrMsg(bo.getAttribute("MsgNo").getString(),
					bo.getAttribute("MsgType").getString(),
					bo.getAttribute("MsgText").getString(),
					bo.getAttribute("EnText").getString());
			return errMsg;
		}
		return null;
	}
}
