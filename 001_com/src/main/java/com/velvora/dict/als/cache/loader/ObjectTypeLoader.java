/*
 * Points the shared loader lifecycle at the ObjectTypeCache singleton, so load, reload and unload
 * act on it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AbstractCache;
import com.velvora.dict.als.cache.ObjectTypeCache;

public class ObjectTypeLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return ObjectTypeCache.getInstance();
	}

}
