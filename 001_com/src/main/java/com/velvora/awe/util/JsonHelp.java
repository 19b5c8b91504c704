package com.velvora.awe.util;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.lang.json.Json;

import java.util.List;

/**
 * JBO对象与Json的转换
 */
public class JsonHelp {

	/** An array with one object per business object, holding the named attributes under those names. */
	public static Json list2JsonArray(List<BizObject> list, String[] names) throws JBOException {
		Json array = Json.createArray();
		for (BizObject bo : list) {
			Json item = Json.createObject();
			for (String name : names) {
				item.putElement(name, bo.getAttribute(name).getValue());
			}
			array.putElement(null, item);
		}
		return array;
	}
}
