/*
 * Holds the function URLs read from jbo.awe.AWE_FUNCTION_URL in a singleton HrefTable. load
 * replaces the table with a fresh read, and clear discards it. getHrefList and getHrefs read the
 * cached table. While that table is empty they read the database for that call alone, opening a
 * Transaction from the base class and closing it afterwards.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.res.model.HrefTable;
import com.velvora.awe.util.Transaction;

import java.util.ArrayList;
import java.util.List;

public class AWEFuncHrefCache extends AbstractCache {
	private HrefTable hrefTable = null;

	private static AWEFuncHrefCache instance = null;

	/**
	 * 构造函数
	 */
	private AWEFuncHrefCache() {
	}

	/**
	 * 获取唯一实例
	 * 
	 * @return AWEFuncHrefCache 实例
	 */
	public synchronized static AWEFuncHrefCache getInstance() {
		if (instance == null)
			instance = new AWEFuncHrefCache();
		return instance;
	}

	/**
	 * 获取缓存的AWE_FUNCTION_URL功能URL表
	 * 
	 * @return hrefTable 功能URL表
	 */
	public synchronized HrefTable getHrefTable() {
		// Creates an empty table when there is none, so this getter never returns null.
		if (hrefTable == null) {
			hrefTable = new HrefTable(new ArrayList<String>());
		}
		return hrefTable;
	}
	
	public synchronized boolean load(Transaction Sqlca) throws Exception{
		ARE.getLog().info("[CACHE] FunctionHrefCache bulid Begin .................");
		// Replaces the cached table with a new one; if the read throws, the old table stays.
		hrefTable = getHrefTable(Sqlca);
		ARE.getLog().info("[CACHE] FunctionHrefCache bulid AWE_FUNCTION_URL["
				+ getHrefTable().getSize() + "] End ...................");
		return true;
	}

	public synchronized void clear() {
		// The check always passes, because getHrefTable creates a table when none exists. Nulling
		// the field afterwards lets the next access start with a fresh table.
		if (getHrefTable() != null) {
			getHrefTable().clear();
			hrefTable = null;
		}
	}

	/**
	 * 从AWE_FUNCTION_URL表读取全部功能URL
	 */
	private static HrefTable getHrefTable(Transaction Sqlca) throws Exception {
		HrefTable table = new HrefTable(new ArrayList<String>());
		
		// Every row's Url is added, in the order returned, with no filter.
		List<BizObject> list = JBOFactory.createBizObjectQuery("jbo.awe.AWE_FUNCTION_URL", "select Url from O").getResultList(false);
		for(BizObject bo : list){
			table.addHref(bo.getAttribute("Url").getString());
		}

		ARE.getLog().info("[CACHE] FunctionHrefCache get AWE_FUNCTION_URL[" + table.getSize() + "] End ...................");

		return table;
	}

	/**
	 * 获取AWE_FUNCTION_URL表中的功能URL数组
	 * 
	 * @return 功能URL数组
	 * @exception Exception
	 *                数据库访问异常
	 */
	public static String[] getHrefs() throws Exception {
		return getHrefList().getHrefArray();
	}

	/**
	 * 获取AWE_FUNCTION_URL表中的功能URL列表，缓存为空时从数据库读取
	 * 
	 * @return 功能URL列表
	 * @exception Exception
	 *                数据库访问异常
	 */
	public static HrefTable getHrefList() throws Exception {
		HrefTable table = getInstance().getHrefTable();
		
		// An empty cached table sends this call to the database, and the result is returned but
		// not cached.
		if(table.getHrefList().isEmpty()){
			Transaction Sqlca = getSqlca();
			try {
				table = getHrefTable(Sqlca);
			} finally {
				// The connection is closed in the finally block, even when the read throws.
				if (Sqlca != null) {
					Sqlca.disConnect();
				}
			}
		}
		return table;
	}
}
