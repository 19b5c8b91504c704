/*
 * Holds one chart category as a string map: the "category" key names the row, and every other key
 * maps a series name to its value. toJson hands the whole map to JSONEncoder, and ChartData
 * collects these rows.
 */
package com.velvora.awe.ui.chart;

import com.velvora.are.util.json.EncodeJson;
import com.velvora.are.util.json.JSONEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class ChartCatalog implements EncodeJson{
	public static final String CATEGORY="category";
	
	public Map<String,String> itemValue;

	public ChartCatalog(String category) {
		super();
		
		itemValue = new HashMap<String, String>();
		itemValue.put(CATEGORY, category);
	}
	/**
	 * Passing the key "category" overwrites the row name that the constructor set.
	 */
	public void addItem(String key,String value){
		itemValue.put(key, value);
	}
	
	
	/**
	 * {"category":"流动比率","目标企业":"2.176","最优企业":"25.41","中等企业":"44.106","最差企业":"14.041"}
	 */
	public String toJson() {
				return JSONEncoder.encode(itemValue);
	}
	public void toJson(Writer out) throws IOException {
		out.write(toJson());
	}
 
	public String toString() {
		return toJson();
	}
}
