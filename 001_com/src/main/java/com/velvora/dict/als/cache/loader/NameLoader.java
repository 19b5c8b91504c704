/*
 * Points the shared loader lifecycle at the NameCache singleton, so load, reload and unload act on
 * it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AbstractCache;
import com.velvora.dict.als.cache.NameCache;

public class NameLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return NameCache.getInstance();
	}

}
