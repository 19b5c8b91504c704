/*
 * Caches display names looked up by table, name column, key column and key value, filling only on
 * demand because load does nothing. getName maps a JBO name to its physical table and checks the
 * pool under the instance lock. On a miss it queries through a temporary connection and stores the
 * result. Each access calls updateCache, which records the visit and may evict one key.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.impl.BizObjectTableMapper;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;

import java.util.HashMap;
import java.util.Map;

public class NameCache extends AbstractCache{
	private static NameCache instance = null;
	private HashMap<String,String> namePool = null; 
	private int iCacheCount = 0;
	
	private NameCache(){}
	
	public static synchronized NameCache getInstance()
	{
		if(instance == null)
			instance = new NameCache();
		return instance;
	}
	
	private synchronized HashMap<String,String> getNamePool()
	{
		if(namePool == null)
			namePool = new HashMap<String,String>(getSize());
		return namePool;
	}
		
	@Override
	public boolean load(Transaction Sqlca) throws Exception 
	{
		return true;
	}

	public synchronized void clear() {
		if(namePool != null){
			namePool.clear();
			namePool = null;
		}
	}
	
	/**
	 * 记录名称类型缓存
	 * @param sKey - 缓存主键
	 */
	public synchronized void updateCache(String sKey)
	{
		updateCacheVisitInfo(sKey);
		iCacheCount += 1;
		// For example, the 51st call after a reset makes iCacheCount 51 and runs the check even
		// when the pool is small; each check removes at most one key.
		if(iCacheCount > 50 || getNamePool().size() > getSize()){
			iCacheCount = 0;
			String sRemovedKey = getCacheKeyCanRemoved(namePool.size());
			if(sRemovedKey != null){
				namePool.remove(sRemovedKey);
				removeCacheVisitInfo(sRemovedKey);
				ARE.getLog().trace("[CACHE] Name clear Cache Pool key=[" + sRemovedKey + "] Size=["+namePool.size()+"] VisitSize=["+this.getCacheVisitPoolSize()+"]");
			}
		}
	}
	
	/**
	 * 根据对象编号获取某张表的某个字段的名称信息
	 * @param sTable - 获取名称的表
	 * @param sNameCloumn - 名称字段
	 * @param sKeyCloumn - 关联字段
	 * @param sKeyValue - 关联字段对应的值
	 * @return
	 * @throws Exception
	 */
	public static String getName(String sTable,String sNameCloumn,String sKeyCloumn,String sKeyValue) throws Exception
	{
		// A null or empty key value returns "" without touching the pool or the database.
		if(sKeyValue == null || sKeyValue.equals(""))
			return "";
		NameCache cache = getInstance();
		Map<String,String> namePool = cache.getNamePool();
		String trueTable = sTable;
		// A dot after the first character marks a JBO class name, which is mapped to its table
		// before the key is built.
		if(sTable.indexOf(".") > 0){
			trueTable = ((BizObjectTableMapper)JBOFactory.getBizObjectManager(sTable)).getTable();
		}
		// Parts are joined with no separator; for example, CUSTOMER, Name, ID and 7 give
		// CUSTOMERNameID7.
		String sNameKey = trueTable + sNameCloumn + sKeyCloumn + sKeyValue;
		String sName;
		synchronized(cache){
			sName = namePool.get(sNameKey);
		}
		if(sName == null)
		{
			Transaction Sqlca = AbstractCache.getSqlca();
			try{
				sName = getName(trueTable,sNameCloumn,sKeyCloumn,sKeyValue,Sqlca);
				if(sName == null)
					sName = sKeyValue;
				synchronized(cache){
					namePool.put(sNameKey, sName);
					
					//记录名称类型缓存
					cache.updateCacheCreateInfo(sNameKey);
					cache.updateCache(sNameKey);
				}
			}finally{
				if(Sqlca != null)
					Sqlca.disConnect();
			}
		}else
			cache.updateCache(sNameKey);
		return sName;
	}

	/**
	 * Column and table names go straight into the SQL text, and only the key value is bound as
	 * :KeyValue.
	 */
	private static String getName(String sTable,String sNameCloumn,String sKeyCloumn,String sKeyValue,Transaction Sqlca)throws Exception{
		StringBuffer sbf = new StringBuffer("select ");
		sbf.append(sNameCloumn);
		sbf.append(" from ");
		sbf.append(sTable);
		sbf.append(" where ");
		sbf.append(sKeyCloumn);
		sbf.append("=:KeyValue");
		return Sqlca.getString(new SqlObject(sbf.toString()).setParameter("KeyValue", sKeyValue));
	}
}
