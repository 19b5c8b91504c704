/*
 * Points the shared loader lifecycle at the AWEMenuCache singleton, so load, reload and unload act
 * on it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AWEMenuCache;
import com.velvora.dict.als.cache.AbstractCache;

public class AWEMenuLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return AWEMenuCache.getInstance();
	}

}
