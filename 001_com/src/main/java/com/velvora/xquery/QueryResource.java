/*
 * Limits how many distinct sessions may hold a query resource at once, using a session-ID list
 * shared by all instances. The constructor first loads limits from a CODE_LIBRARY row, then
 * registers its session, throwing when the list is full or already holds the ID. Limits are
 * reloaded into the static fields only when Attribute3 is "0", after which that row is set to "1"
 * and the list is cleared. Each add or remove writes the list size to Attribute4 and commits, and
 * finalization removes the session.
 */
package com.velvora.xquery;

import com.velvora.are.sql.ASResultSet;
import com.velvora.are.sql.Transaction;

import java.util.ArrayList;

/**
 * 通用sql查询资源控制类,自动从code_library中获得控制关键字
 *
 */
public class QueryResource {
	/**
	 * Static, so limits loaded through one instance apply to all; these defaults stand until a row
	 * flagged "0" is read.
	 */
	private static int initResource = 0;//初始资源数
	private static int maxResource = 1;//最大资源数
	/**
	 * Adds, removes and clears are done while synchronized on this list itself.
	 */
	private static ArrayList<String> List = new ArrayList<String>();//实际资源使用数量记录
	/**
	 * Set when the first session is added and never reset, so ResourceUpdate writes nothing before
	 * that.
	 */
	private static boolean Flag = false;
	private Transaction Sqlca = null;
	private String SessionID = null;
	
	public QueryResource(Transaction Sqlca,String sSessionID) throws Exception{
		this.Sqlca = Sqlca;
		this.SessionID = sSessionID;
		init();
		ResourceAdd();
	}
	public void init() throws Exception{
		//get parameters
		//设置通用最大资源查询数，达到临界值时前台进行提示
		ASResultSet rs = Sqlca.getASResultSet(" select Attribute1 as initResource,Attribute2 as maxResource,Attribute3 as Flag from CODE_LIBRARY where CodeNo = 'XqueryRestrict' and ItemNo = '030' ");
		if(rs.next()){
			String sFlag = rs.getString("Flag");
			if("0".equals(sFlag)){
				initResource = rs.getInt("initResource");
				maxResource = rs.getInt("maxResource");
				
				//从启时应当还原list属性
				synchronized(List){ List.clear(); }
				
				//标识已经加载为1：激活
				sFlag = "1";
				Sqlca.executeSQL(" update CODE_LIBRARY set Attribute3 = '1' where CodeNo = 'XqueryRestrict' and itemno = '030' ");
			}
			rs.close();	
			
			//配置内容有问题
			if(!(maxResource > initResource))throw new Exception("资源参数最大值必须大于初始值！请配置");
			
		}else{
			rs.close();
			throw new Exception("资源参数无法加载！请配置");
		}
		
	}
	
	public void ResourceAdd() throws Exception{
		synchronized(List){
		// A duplicate ID is rejected just like a full list, so a session already holding a slot
		// cannot take a second one.
		if((List.size() < maxResource) && (!List.contains(SessionID)) ){
			System.out.println("add"+ SessionID);
			List.add(SessionID);
			Flag = true;
			ResourceUpdate();
		}else{
			System.out.println(this);
			throw new Exception("资源使用量已经超过，请稍后再使用！");
		}
		}
		
	}
	
	public void ResourceDel() throws Exception{
		synchronized(List){
		// Removing an ID that is absent changes nothing and writes no update.
		if(List.remove(SessionID)){ System.out.println("remove"+ SessionID); ResourceUpdate(); }
		}
		
	}
	/**
	 * 将当前资源使用数量写回CODE_LIBRARY并提交
	 * @throws Exception
	 */
	public void ResourceUpdate() throws Exception{
		if(Flag){
			Sqlca.executeSQL(" update CODE_LIBRARY set Attribute4 = '"+List.size()+"' where CodeNo = 'XqueryRestrict' and itemno = '030' ");
			Sqlca.conn.commit();			
		}
	
	}

	/**
	 * @throws Exception 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	public void finalize() throws Exception{
		ResourceDel();
	}
}
