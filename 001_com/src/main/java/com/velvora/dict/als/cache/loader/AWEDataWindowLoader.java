/*
 * Points the shared loader lifecycle at the AWEDataWindowCache singleton, so load, reload and
 * unload act on it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AWEDataWindowCache;
import com.velvora.dict.als.cache.AbstractCache;

public class AWEDataWindowLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return AWEDataWindowCache.getInstance();
	}

}
