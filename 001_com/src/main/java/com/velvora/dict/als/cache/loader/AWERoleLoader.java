/*
 * Points the shared loader lifecycle at the AWERoleCache singleton, so load, reload and unload act
 * on it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AWERoleCache;
import com.velvora.dict.als.cache.AbstractCache;

public class AWERoleLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return AWERoleCache.getInstance();
	}

}
