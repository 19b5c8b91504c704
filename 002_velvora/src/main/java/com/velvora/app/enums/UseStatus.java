package com.velvora.app.enums;

import com.google.common.base.Enums;

/**
 * 使用状态枚举值
 */
public enum UseStatus {
	
	/**
	 * 锁定
	 */
	LOCKED("locked","锁定"),
	
	/**
	 * 正常
	 */
	NORMAL("Normal","正常"),
	
	/**
	 * 停用
	 */
	DISABLE("Disable","停用");

	/**
	 * 编号
	 */
	public String id;
	
	/**
	 * 内容
	 */
	public String name;
	
	private UseStatus(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * 根据状态值验证是否存在
	 * @param value 状态值
	 * @return true,存在;  false,不存在
	 */
	public static boolean isExist(String value) {
		// Matches the constant names (LOCKED, NORMAL, DISABLE) exactly, not the id field, so
		// "Normal" is false; Guava rejects null.
		return Enums.getIfPresent(UseStatus.class, value).isPresent();
	}
}
