package com.velvora.awe.dw.ui.actions;

import java.util.Hashtable;

/**
 * 远程数据获取接口
 *
 */
public interface IAmarRemoteFetch {

	/**
	 * 获取返回的数据
	 * @return
	 */
	public String getResult( Hashtable htPKeys) throws Exception;
}
