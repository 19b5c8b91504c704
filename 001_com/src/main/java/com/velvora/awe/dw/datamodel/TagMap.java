package com.velvora.awe.dw.datamodel;

import java.io.Serializable;
import java.util.List;

public class TagMap implements Serializable{
	
	private static final long serialVersionUID = -2738637676024574511L;
	private String tagName;       //标签名称
	private String tagSourceType; //标签来源类型，如JAVA
	private String tagSource;     //定义标签的取值
	private Object tagParams;     //标签的参数
	
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getTagSourceType() {
		return tagSourceType;
	}
	public void setTagSourceType(String tagSourceType) {
		this.tagSourceType = tagSourceType;
	}
	public String getTagSource() {
		return tagSource;
	}
	public void setTagSource(String tagSource) {
		this.tagSource = tagSource;
	}
	public Object getTagParams() {
		return tagParams;
	}
	public void setTagParams(Object tagParams) {
		this.tagParams = tagParams;
	}
	
	
	/**
	 * Matching ignores case and returns the first match. A null tagName never matches, and a list
	 * entry with a null name throws.
	 */
	public static TagMap getTagMap(List<TagMap> taglist,String tagName){
		if(taglist==null)return null;
		for(TagMap tag: taglist){
			if(tag.getTagName().equalsIgnoreCase(tagName)){
				return tag;
			}
		}
		return null;
	}
	
	/**
	 * If no tag has this name, nothing happens; no new entry is added.
	 */
	public static void setTagParams(List<TagMap> taglist,String tagName,Object tagParams){
		if(taglist==null)return;
		TagMap tag = getTagMap(taglist,tagName);
		if(tag!=null){
			tag.setTagParams(tagParams);
		}
	}
	
	private static TagMap createSystemTag(String tagName,String tagSourceType,String tagSource){
		TagMap tag = new TagMap();
		tag.setTagName(tagName);
		tag.setTagSource(tagSource);
		tag.setTagSourceType(tagSourceType);
		return tag;
	}
	
	/*
	 * 如果增加的系统对象，可以在这里添加
	 */
	protected static void loadSystemObjects(List<TagMap> cacheTaglist){
		if(cacheTaglist==null)return;
		// The source is stored as a class-and-method name string; nothing here calls it.
		TagMap tag = createSystemTag("today","JAVA","com.velvora.are.util.StringFunction.getToday");
		cacheTaglist.add(tag);
	}
	
	
	
}
