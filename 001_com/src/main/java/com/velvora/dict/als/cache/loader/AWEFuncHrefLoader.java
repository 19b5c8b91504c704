/*
 * Points the shared loader lifecycle at the AWEFuncHrefCache singleton, so load, reload and unload
 * act on it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AWEFuncHrefCache;
import com.velvora.dict.als.cache.AbstractCache;

public class AWEFuncHrefLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return AWEFuncHrefCache.getInstance();
	}

}
