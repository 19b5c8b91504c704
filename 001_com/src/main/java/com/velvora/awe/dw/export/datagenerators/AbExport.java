/*
 * Base for the single-shot exporters: it holds an optional table of extra string settings that
 * subclasses read, created on the first single put if none was set.
 */
package com.velvora.awe.dw.export.datagenerators;

import java.util.Hashtable;

public abstract class AbExport implements IExport {
	
	protected Hashtable extendAttributes;
	
	public void setExtendAttributes(Hashtable extendAttributes) {
		this.extendAttributes = extendAttributes;
	}

	/**
	 * 设置扩展属性
	 * @param key
	 * @param value
	 */
	public void setExtendAttribute(String key,String value){
		if(extendAttributes == null){
			extendAttributes = new Hashtable();
		}
		extendAttributes.put(key, value);
	}
	
	
}
