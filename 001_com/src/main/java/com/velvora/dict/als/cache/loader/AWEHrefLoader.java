/*
 * Points the shared loader lifecycle at the AWEHrefCache singleton, so load, reload and unload act
 * on it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AWEHrefCache;
import com.velvora.dict.als.cache.AbstractCache;

public class AWEHrefLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return AWEHrefCache.getInstance();
	}

}
