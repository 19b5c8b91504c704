package com.velvora.dict.als.cache;

import com.velvora.awe.util.Transaction;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 缓存对象的抽象类
 * 
 * @see #load(Transaction)
 * @see #unload()
 * @see #clear()
 * @see #load(CacheDefine)
 */
public abstract class AbstractCache {
	
	/**
	 *缓存定义对象
	 */
	private CacheDefine cacheDefine = null;
	
	/**
	 * 缓存对象访问信息池（HashMap,for LRU缓存算法），key为缓存唯一标识，Value为“CacheVisitInfo”。
	 */
	private HashMap<String, CacheVisitInfo> visitInfoMap = null;
	
	/**
	 * 缓存访问信息池（HashMap,for LRU缓存算法）。
	 * 每次访问和建立缓存会更新信息池。
	 */
	private synchronized HashMap<String, CacheVisitInfo> getCacheVisitPool() {
		// The initial capacity is getSize(), which is 0 before load(CacheDefine) has run.
		if(visitInfoMap == null){
			visitInfoMap = new HashMap<String, CacheVisitInfo>(getSize());
		}
		return visitInfoMap;
	}
	
	/**
	 * 新建访问信息池<br>
	 * 更新缓存的“建立时间”
	 * 
	 * @param key
	 *            缓存全局唯一标识
	 */
	protected final synchronized void updateCacheCreateInfo(String key) {
		// getCacheVisitPool() is called first so that visitInfoMap is not null for the direct use
		// below.
		if (getCacheVisitPool().containsKey(key)) {
			visitInfoMap.get(key).updateCreatTime();
		} else {
			visitInfoMap.put(key, new CacheVisitInfo());
		}
	}

	/**
	 * 更新某个缓存对象的访问信息，包括：访问计数器和最后访问时间。
	 * 
	 * @param key
	 *            缓存唯一标识
	 */
	protected final synchronized void updateCacheVisitInfo(String key) {
		if (getCacheVisitPool().containsKey(key)) {
			CacheVisitInfo vinfo = visitInfoMap.get(key);
			vinfo.updateVisitCount();
			vinfo.updateLastTime();
		} else {
			visitInfoMap.put(key, new CacheVisitInfo());
		} 
	}

	/**
	 * 从缓存池中删除指定的缓存。
	 * 
	 * @param key
	 *            缓存唯一标识
	 */
	protected final synchronized void removeCacheVisitInfo(String key) {
		getCacheVisitPool().remove(key);
	}

	/**
	 * 如果缓存池满并且到期后，按照缓存过期或者访问量最少的原则，决策缓存中的哪个缓存将被替换。
	 * 
	 * @param poolSize			缓存池数量大小
	 * @return 				替换的缓存的唯一标识
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected final synchronized String getCacheKeyCanRemoved(int poolSize) {
		// Anything created before now minus the expire time counts as expired. With an expire time
		// of 600000 ms, that means anything created more than 10 minutes ago. With 0 (no
		// CacheDefine), every existing entry counts as expired.
		Long lExpireDate = new Date().getTime() - getExpireTime();
		String sCanRemovedKey = null;
		long lMinCount = Long.MAX_VALUE; // 最小的访问次数「达到规定时间后」
		for (Iterator it = visitInfoMap.keySet().iterator(); it.hasNext();) {
			String sKey = (String) it.next();
			CacheVisitInfo vinfo = visitInfoMap.get(sKey);

			// The first expired key in HashMap iteration order is returned. That is not
			// necessarily the oldest one.
			if (vinfo.getCreatTime() < lExpireDate) { // 返回已经过期的缓存
				return sKey;
			} else if (poolSize > getSize()) { // 缓存池满后进行使用最少的替换计算
				Long lVistDate = new Date().getTime() - 60000; //最后访问时间在一分钟之内的缓存将不被替换
				if (vinfo.getVisitCount() < lMinCount
						&& vinfo.getLastTime() < lVistDate) {
					lMinCount = vinfo.getVisitCount();
					sCanRemovedKey = sKey;
				}
			}
		}
		return sCanRemovedKey;
	}
	
	/**
	 * 获取系统数据库连接资源
	 * 
	 * @return Transaction
	 * @throws SQLException
	 */
	public static Transaction getSqlca() throws SQLException {
		// Each call opens a new connection, and the caller must disConnect() it.
		return Transaction.createTransaction(AbstractCache.getDataSource());		
	}
	
	/**
	 * 加载全部缓存数据。<br>
	 * 注：该方法依赖于子类中的实现<br>
	 * 
	 * @param Sqlca
	 * @return True
	 * @throws Exception
	 */
	public abstract boolean load(Transaction Sqlca)throws Exception;
	
	/**
	 * 清除缓存中全部数据，释放资源。
	 * 
	 * @throws Exception
	 */
	public abstract void clear()throws Exception;
	
	/**
	 * 清除缓存数据，并清空缓存访问信息池。
	 * 
	 * @see #clear()
	 * @throws Exception
	 */
	public void unload()throws Exception{
		// Data is cleared first, then the visit information is discarded.
		clear();
		synchronized(this){
			if(visitInfoMap != null){
				visitInfoMap.clear();
				visitInfoMap = null;
			}
		}
	}
	
	/**
	 * 根据缓存定义，加载Cache中全部数据
	 * 
	 * @see #load(com.velvora.awe.util.Transaction)
	 * @param cache 缓存定义对象
	 * @return True
	 * @throws Exception
	 */
	public boolean load(CacheDefine cache)throws Exception{
		// Set before load(Sqlca) so that getSize() and getExpireTime() reflect this definition
		// while loading.
		this.cacheDefine = cache;
		Transaction Sqlca = getSqlca();
		try{
			return load(Sqlca);
		}catch(Exception e){
			throw e;
		}finally{
			if(Sqlca != null){
				Sqlca.disConnect();
			}
		}
    }
	
	/**
	 * 获取配置数据库信息
	 * 
	 * @return dataSource
	 */
	public static String getDataSource() {
		return CacheLoaderFactory.getDataSource();
	}
	
	/**
	 * 获取缓存访问信息池大小
	 * 
	 * @return 访问池大小
	 */
	public int getCacheVisitPoolSize(){
		return getCacheVisitPool().size();
	}
	
	/**
	 * @return 最大容量
	 */
	public int getSize() {
		if(cacheDefine == null) return 0;
		return cacheDefine.getSize();
	}
	
	/**
	 * @return 过期时间
	 */
	public long getExpireTime(){
		if(cacheDefine == null) return 0;
		return cacheDefine.getExpireTime();
	}
	
}
