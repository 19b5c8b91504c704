package com.velvora.awe.ueditor.define;

/**
 * 上传状态的接口
 * 
 */
public interface State {
	/**
	 * 是否上传成功
	 */
	boolean isSuccess();

	/**
	 * 添加键值对状态的信息
	 */
	void putInfo(String key, String val);

	/**
	 * 添加键值对状态的信息
	 */
	void putInfo(String key, long val);

	/**
	 * 返回JSON字符串
	 */
	String toJSONString();
}
