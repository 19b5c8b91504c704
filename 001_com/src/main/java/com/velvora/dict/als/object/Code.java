package com.velvora.dict.als.object;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 代码类，用于封装和管理某类代码
 */
public class Code {
	/** 代码编号 */
	private String codeNo = null;

	/** 代码名称 */
	private String codeName = null;

	private Map<String, Item> items;

	/**
	 * 代码构造方法
	 *
	 * @param codeNo 代码编号
	 */
	public Code(String codeNo){
		this.codeNo = codeNo;
		// LinkedHashMap keeps insertion order, so getItems lists items in the order added;
		// re-adding an existing itemNo keeps its first position.
		items = new LinkedHashMap<String, Item>();
	}

	/**
	 * 代码构造方法
	 *
	 * @param codeNo 代码编号
	 * @param codeName 代码名称
	 */
	public Code(String codeNo, String codeName){
		this.codeNo = codeNo;
		this.codeName = codeName;
		items = new LinkedHashMap<String, Item>();
	}

	/**
	 * 向某类代码表中加入某项代码值
	 *
	 * @param item 代码项
	 *
	 * @return 当前Code对象
	 */
	public Code addItem(Item item){

		// An item with the same itemNo replaces the earlier one.
		items.put(item.getItemNo(),item);

		return this;
	}

	/**
	 * 在某类代码表中删除某项代码值
	 *
	 * @param item 代码项
	 *
	 * @return 当前Code对象
	 */
	public Code removeItem(Item item){
		// Removal is by itemNo, so any item sharing that number is dropped.
		items.remove(item.getItemNo());
		return this;
	}

	/**
	 * 获取某类代码的编号
	 *
	 * @return 代码编号
	 */
	public String getCodeNo(){
		return codeNo;
	}

	/**
	 * 获取某类代码的名称
	 *
	 * @return 代码名称
	 */
	public String getCodeName(){
		return codeName;
	}

	/**
	 * 获取某类代码所有的代码项
	 *
	 * @return 所有代码项的数组
	 */
	public Item[] getItems(){
		return items.values().toArray(new Item[0]);
	}

	/**
	 * 根据代码项代码查找代码项
	 *
	 * @param itemNo 代码项编号
	 *
	 * @return 代码项
	 */
	public Item getItem(String itemNo){
		return items.get(itemNo);
	}


	/**
	 * 根据代码项的代码 查找该项的名称
	 *
	 * @param itemNo 代码项编号
	 *
	 * @return 名称
	 */
	public String getItemName(String itemNo){
		// 默认使用系统默认的语言
		return getItemName(itemNo, null);
	}

	/**
	 * 根据代码项的代码 查找代码项的名称 支持多语言
	 *
	 * @param itemNo 代码项编号
	 * @param language 需要获取名称的语言
	 *
	 * @return 名称
	 */
	public String getItemName(String itemNo, String language){
		Item item = items.get(itemNo);
		if(item == null){
			// An unknown item number is returned as its own name.
			return itemNo;
		}
		return item.getItemName(language);
	}
}
