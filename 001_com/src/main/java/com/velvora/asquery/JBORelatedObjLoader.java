/*
 * Hands the cache framework the shared JBORelatedObjCache singleton as this loader's cache.
 */
package com.velvora.asquery;

import com.velvora.dict.als.cache.AbstractCache;
import com.velvora.dict.als.cache.loader.AbstractLoader;

public class JBORelatedObjLoader extends AbstractLoader
{
	public JBORelatedObjLoader()
	{
		
	}
	
	public AbstractCache getCacheInstance() 
	{
		return JBORelatedObjCache.getInstance();
	}
}
