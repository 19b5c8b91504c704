/*
 * Looks up error messages by message number in a map handed in by the caller. The map is used
 * directly rather than copied, so changes made through either side are seen by both. Text lookups
 * fall back to the number itself when no message is stored.
 */
package com.velvora.awe.res.model;

import java.util.Collection;
import java.util.Map;

/**
 * 错误消息表
 */
public class ErrMsgTable {

	private Map<String, ErrMsg> mTable;

	public ErrMsgTable(Map<String, ErrMsg> Table) {
		mTable = Table;
	}

	/**
	 * 获取指定消息号的消息文本
	 */
	public String getText(String sId) {
		return getText(sId,null);
	}

	/**
	 * 获取指定消息号的消息文本，消息不存在时返回消息号本身
	 */
	public String getText(String sId,String language) {
		// An unknown number comes back unchanged; for example, getText("E01") gives "E01" when no
		// such message exists.
		ErrMsg Message = mTable.get(sId);
		if (Message == null)
			return sId;
		return Message.getText(language);
	}

	/**
	 * 获取指定消息号的消息对象
	 */	
	public ErrMsg getMessage(String sId) {
		return mTable.get(sId);
	}

	/**
	 * 判断指定的消息号是否存在
	 */
	public boolean hasMessage(String sId) {
		return mTable.containsKey(sId);
	}

	/**
	 * 添加消息对象
	 */
	public ErrMsgTable addMessage(ErrMsg Message) {
		// Keyed by the message's own number, so a second message with the same number replaces the
		// first.
		mTable.put(Message.getNo(), Message);
		return this;
	}

	/**
	 * 获取消息对象列表
	 */
	public ErrMsg[] getMessages() {
		return mTable.values().toArray(new ErrMsg[0]);
	}

	/**
	 * 获取当前容器中全部的消息对象
	 */
	public Collection<ErrMsg> getAllMessage() {
		return mTable.values();
	}

	/**
	 * 获取消息列表的MAP体
	 */
	public Map<String, ErrMsg> getMessageMap() {
		return mTable;
	}

	/**
	 * 清除消息缓存
	 */
	public void clear() {
		mTable.clear();
	}

	/**
	 * 获取总共的消息个数
	 */
	public int getSize() {
		return mTable.size();
	}
}
