/*
 * Points the shared loader lifecycle at the ErrMsgCache singleton, so load, reload and unload act
 * on it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AbstractCache;
import com.velvora.dict.als.cache.ErrMsgCache;

public class ErrMsgLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return ErrMsgCache.getInstance();
	}

}
