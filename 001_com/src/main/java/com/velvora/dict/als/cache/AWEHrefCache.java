/*
 * Keeps the Href strings read from the AWE_HREF_INFO business object in one lazily created shared
 * instance. load replaces the instance table with a freshly queried one, and clear empties and
 * drops it; both are synchronized on that instance, as is getHrefTable. The static getHrefs and
 * getHrefList read the instance table and, while it is empty, query the database through their own
 * Transaction instead.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.res.model.HrefTable;
import com.velvora.awe.util.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询AWE_HREF_INFO表中的Href，即为允许通过Href地址访问的url串集合。
 * 
 * @see com.velvora.awe.res.model.HrefTable
 */
public class AWEHrefCache extends AbstractCache {
	
	private HrefTable hrefTable = null;
	
	private static AWEHrefCache instance = null;
	
	private AWEHrefCache(){}
	
	/**
	 * 获取此缓存的单一实例
	 * 
	 * @return 实例
	 */
	public static synchronized AWEHrefCache getInstance(){
		if(instance == null){
			instance = new AWEHrefCache();
		}
		return instance;
	}
	
	/**
	 * 获取Href表
	 * 
	 * @return HrefTable
	 */
	public synchronized HrefTable getHrefTable(){
		if(hrefTable == null){
			hrefTable = new HrefTable(new ArrayList<String>());
		}
		return hrefTable;
	}

	@Override
	public synchronized boolean load(Transaction Sqlca) throws Exception {
		ARE.getLog().info("[CACHE] HrefCache bulid Begin .................");
		hrefTable = getHrefTable(Sqlca);
		ARE.getLog().info("[CACHE] HrefCache bulid AWE_HREF_INFO["+getHrefTable().getSize()+"] End ...................");
		return true;
	}

	@Override
	public synchronized void clear() {
		if(getHrefTable() != null){
			getHrefTable().clear();
			// Dropping the reference lets the next getHrefTable call start a new empty table.
			hrefTable = null;
		}
	}
	
	private static HrefTable getHrefTable(Transaction Sqlca)throws Exception{
		HrefTable table = new HrefTable(new ArrayList<String>());
		List<BizObject> list = null;
		BizObjectQuery boq = null;
		String jboName = "jbo.awe.AWE_HREF_INFO";
		String filter = "select Href from O";
		boq = JBOFactory.createBizObjectQuery(jboName, filter);
		list = boq.getResultList(false);
		for(BizObject bo : list){
			table.addHref(bo.getAttribute("Href").getString());
		}
		
		ARE.getLog().info("[CACHE] HrefCache get AWE_HREF_INFO["+table.getSize()+"] End ...................");

		return table;
	}
	
	/**
	 * 获取允许通过Href地址访问的url串数组
	 *  
	 * @return Href数组
	 * @throws Exception
	 */
	public static String[] getHrefs()throws Exception{
		return getHrefList().getHrefArray();
	}
	
	/**
	 * 获取允许通过Href地址访问的url串对象
	 *  
	 * @return Href
	 * @throws Exception
	 */
	public static HrefTable getHrefList()throws Exception{
		HrefTable table = getInstance().getHrefTable();
		if(table.getHrefList().isEmpty()){
			Transaction Sqlca = getSqlca();
			try{
				// The freshly queried table is returned but not stored in the instance, so each
				// call made while the cache is empty queries again and disconnects its own
				// Transaction.
				table = getHrefTable(Sqlca);
			}finally{
				if(Sqlca != null){
					Sqlca.disConnect();
				}
			}
		}
		
		return table;
	}

	

}
