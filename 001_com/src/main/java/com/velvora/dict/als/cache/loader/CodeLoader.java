/*
 * Points the shared loader lifecycle at the CodeCache singleton, so load, reload and unload act on
 * it.
 */
package com.velvora.dict.als.cache.loader;

import com.velvora.dict.als.cache.AbstractCache;
import com.velvora.dict.als.cache.CodeCache;

public class CodeLoader extends AbstractLoader {

	@Override
	public AbstractCache getCacheInstance() {
		return CodeCache.getInstance();
	}
}
