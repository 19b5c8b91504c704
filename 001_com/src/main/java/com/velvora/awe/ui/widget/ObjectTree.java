/*
 * Holds a named tree of top-level TreeStory nodes plus extra HTML to append. parse builds one from
 * JSON by reading name, appendHtml and storys, and it parses each storys entry with
 * TreeStory.parse; a JSON value whose type is not 0 is rejected.
 */
package com.velvora.awe.ui.widget;

import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONException;
import com.velvora.are.util.json.JSONObject;

import java.util.ArrayList;

public class ObjectTree extends ObjectWidget{

	private final ArrayList<TreeStory> storys = new ArrayList<TreeStory>();
	private final StringBuffer appendHtml = new StringBuffer();

	public ObjectTree(String name){
		super(name);
	}
	
	public ArrayList<TreeStory> getStorys() {
		return storys;
	}
	/**
	 * Hands out the live buffer so callers can append to it; getAppendHtml returns a string
	 * snapshot.
	 */
	public StringBuffer procureAppendHtml() {
		return appendHtml;
	}
	public String getAppendHtml(){
		return appendHtml.toString();
	}
	
	public static ObjectTree parse(JSONObject json){
		if(json.getType() != 0) throw new IllegalArgumentException("ObjectTree的JSON字符串格式不正确");
		ObjectTree tree = new ObjectTree((String)json.get("name").getValue());
		tree.appendHtml.append((String)json.get("appendHtml").getValue());
		JSONObject storys = (JSONObject)json.get("storys").getValue();
		if(storys != null){
			for(int i=0;i<storys.size();i++)
				tree.storys.add(TreeStory.parse((JSONObject)storys.get(i).getValue()));
		}
		return tree;
	}
	public static ObjectTree parse(String json) throws JSONException{
		return parse(JSONDecoder.decode(json));
	}
}
