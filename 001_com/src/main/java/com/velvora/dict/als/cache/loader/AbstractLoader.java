/*
 * Base for cache loaders: each subclass names one cache through getCacheInstance, and load, reload
 * and unload pass the CacheDefine to that cache or clear it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AbstractCache;
import com.velvora.dict.als.cache.CacheDefine;

public abstract class AbstractLoader {

	//标识是否加载成功
	private boolean isLoad = false ;
	
	public AbstractLoader(){
		
	}
	
	/**
	 * Calls the cache's load only while isLoad is false; the result is the flag, which only
	 * setLoad changes.
	 */
	public synchronized boolean load(CacheDefine cache) throws Exception{
		if(!isLoad){
			this.getCacheInstance().load(cache) ;
		}
		return isLoad ;
	}
	
	public abstract AbstractCache getCacheInstance();
	
	/**
	 * Clears first, then goes through load, so the refill is skipped when the flag is true.
	 */
	public boolean reload(CacheDefine cache) throws Exception{
		this.getCacheInstance().clear();
		return this.load(cache);
	}
	
	public void unload() throws Exception{
		this.getCacheInstance().clear() ;
	}
	
	public boolean isLoad() {
		return isLoad;
	}

	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}
	
}
