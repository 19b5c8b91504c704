/*
 * Reads `paramstr` as one JSON object and stores each member's value under its name in upper case
 * as the field data.
 */
package com.velvora.awe.dw.ui.htmlfactory.imp;

import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.htmlfactory.InfoHtmlWithASDataObjectGenerator;

import java.util.Hashtable;

/**
 * 基于Json数据的单笔方式实现的页面处理方案
 * 
 */
public class JsonInfoHtmlGenerator extends InfoHtmlWithASDataObjectGenerator {

	// 将Json参数解析为字段数据
	@Override
	public void run(BusinessProcessData bpData) throws Exception {
		// Replaced on every run, so an empty `paramstr` leaves no fields from an earlier call.
		data = new Hashtable();
		if (StringX.isEmpty(paramstr)) {
			return;
		}
		JSONObject jsonObj = JSONDecoder.decode(paramstr);
		for (int i = 0; i < jsonObj.size(); i++) {
			data.put(jsonObj.get(i).getName().toUpperCase(), jsonObj.get(i).getValue());
		}
	}
}
