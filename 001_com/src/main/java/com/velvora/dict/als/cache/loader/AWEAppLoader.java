/*
 * Points the shared loader lifecycle at the AWEAppCache singleton, so load, reload and unload act
 * on it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AWEAppCache;
import com.velvora.dict.als.cache.AbstractCache;

public class AWEAppLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return AWEAppCache.getInstance();
	}

}
