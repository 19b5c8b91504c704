/*
 * Interface whose two methods each take a raw Hashtable and ArrayList.
 */
package com.velvora.awe.dw.ui.value;

import com.velvora.are.jbo.BizObject;

import java.util.ArrayList;
import java.util.Hashtable;

public interface IDataWindowInfoPageValueManager {
	/**
	 * Both methods declare Exception, so callers must catch or rethrow it.
	 */
	public BizObject[] insert(Hashtable Values,ArrayList datalist) throws Exception;
	public String update(Hashtable Values,ArrayList datalist) throws Exception;
}
