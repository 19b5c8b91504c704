package com.velvora.script;

import com.velvora.are.util.ASValuePool;

/**
 * An object whose attributes a script reads as Name.Attribute.
 */
public interface IScriptObject {
	Object getAttribute(String sKey) throws Exception;

	void setAttributes(ASValuePool attributes) throws Exception;
}
