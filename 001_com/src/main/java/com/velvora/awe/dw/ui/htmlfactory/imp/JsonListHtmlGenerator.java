/*
 * Builds list rows from a JSON array passed in `paramstr` instead of running a query. Each array
 * element holds an object whose members become a map, and the parent's manager turns that map into
 * a business object. All rows sit on one page. `calPageCount` counts the elements without building
 * any objects.
 */
package com.velvora.awe.dw.ui.htmlfactory.imp;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlWithASDataObjectGenerator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基于Json数据的方式实现的页面处理方案,参数paramstr传递的是JsonArray 格式
 * 
 */
public class JsonListHtmlGenerator extends ListHtmlWithASDataObjectGenerator {

	/**
	 * An array whose first element has a null value also counts as empty, so `run` builds no rows.
	 */
	private boolean isListEmpty(JSONObject jsonList) throws Exception {
		// 列表为空
		if (jsonList == null || jsonList.size() == 0) {
			return true;
		}

		// 列表第一项数据为空
		if (jsonList.get(0).getValue() == null) {
			return true;
		}

		return false;
	}

	private HashMap toMap(JSONObject attributes) {
		HashMap map = new HashMap();
		for (int i = 0; i < attributes.size(); i++) {
			map.put(attributes.get(i).getName(), attributes.get(i).getValue());
		}
		return map;
	}

	@Override
	public void run(BusinessProcessData bpData) throws Exception {
		searchedDataList = new ArrayList();
		rowCount = 0;
		pageCount = 1;
		
		//基本的判断数据合法性
		if (StringX.isSpace(paramstr)) {
			return;
		}
		
		JSONObject jsonList = JSONDecoder.decode(paramstr);
		// 列表不为空才处理
		if (!isListEmpty(jsonList)) {
			rowCount = jsonList.size();
		}
		// Makes one page hold every row, and the page size is 0 when there are none.
		pageSize = rowCount;
		BizObjectManager manager = this.getBizObjectManager();
		for (int i = 0; i < rowCount; i++) {
			JSONObject attributes = (JSONObject) jsonList.get(i).getValue();
			BizObject obj = createBizObject(manager, toMap(attributes));
			searchedDataList.add(obj);
		}
	}

	@Override
	public void calPageCount(BusinessProcessData bpData) throws Exception {
		// Unlike `run`, this does not apply the first-element check, so the two can report
		// different row counts for the same input.
		if (paramstr == null || paramstr.trim().equals("") || paramstr.trim().equals("[]")) {
			rowCount = 0;
		} else {
			JSONObject jsonList = JSONDecoder.decode(paramstr);
			rowCount = jsonList.size();
		}
		pageCount = 1;
	}
}
