/*
 * Fixed Chinese page labels, one public constant per label. Each is a compile-time constant, so
 * classes compiled against it contain the value itself and must be recompiled to pick up a change.
 */
package com.velvora.awe.res;

public class JspfText {
	
	/**
	 * 主页 Home
	 */
	public static final String Home = "主页";
	
	/**
	 * 皮肤
	 */
	public static final String Skin = "皮肤";
	
	/**
	 * 我的信息
	 */
	public static final String Mine = "我的信息";
	
	/**
	 * 安全退出
	 */
	public static final String Exit = "安全退出";
	
	
	/**
	 * 当前机构
	 */
	public static final String Organization = "当前机构";
	
	/**
	 * 当前用户
	 */
	public static final String User = "当前用户";
	
	/**
	 * 手机号
	 */
	public static final String Cell_phone = "手机号";
	
	/**
	 * 办公电话
	 */
	public static final String Office_phone = "办公电话";
	
	
	/**
	 * 保存 Save
	 */
	public static final String Save = "保存";
	
	/**
	 * 保存修改信息
	 */
	public static final String Save_modified_information = "保存修改信息";
	
	/**
	 * 修改密码
	 */
	public static final String Password = "修改密码";
	
	/**
	 * 语言Language
	 */
	public static final String Language = "语言";
	
	/**
	 * 确定Sure
	 */
	public static final String Sure = "确定";
	
	/**
	 * 取消 Cancel
	 */
	public static final String Cancel = "取消";
	
	/**
	 * 清空Clear
	 */
	public static final String Clear = "清空";
	
	/**
	 * 显示更多 Show_more
	 */
	public static final String Show_more = "显示更多";
	
	/**
	 * 收起 Collapse
	 */
	public static final String Collapse = "收起";
			
}
