/*
 * Holds a URL, a parameter string, and an optional target and style, and turns them into
 * JavaScript call text for the client-side AsControl functions. The constructors go through the
 * setters, and each setter returns this so calls can be chained. openView, popComp and openObject
 * each join their values in single quotes, and add style as a last argument only when it was set.
 */
package com.velvora.awe.ui.widget;

/**
 * AWE Navigation组件
 * 
 */

public class Navigation {
	//要打开的URL
	private String url = null;
	//URL传递给子组件的参数
	private String param = null;
	//URL 打开对象属性集，如_work
	private String target = null;
	//打开的div的样式
	private String style = null;
	/**
	 * 创建一个Navigation对象
	 * @param	url	要打开的URL
	 * @param	param	URL传递给子组件的参数
	 */
	public Navigation(String url,String param){
		setUrl(url);
		setParam(param);
	}

	public Navigation(String url,String param,String target){
		setUrl(url);
		setParam(param);
		setTarget(target);
	}
	
	public Navigation(String url,String param,String target,String style){
		setUrl(url);
		setParam(param);
		setTarget(target);
		setStyle(style);
	}
	public String getUrl() {
		return url;
	}
	public Navigation setUrl(String url) {
		this.url = url;
		return this;
	}
	public String getParam() {
		return param;
	}
	public Navigation setParam(String param) {
		this.param = param;
		return this;
	}
	public String getTarget() {
		// A null target becomes an empty string, so openView writes '' in its place.
		if(this.target==null)return "";
		return target;
	}
	public Navigation setTarget(String target) {
		this.target = target;
		return this;
	}
	public String getStyle() {
		if(this.style==null)return "";
		return style;
	}
	
	public Navigation setStyle(String style) {
		this.style = style;
		return this;
	}

	/**
	 * 生成一个可以在Navigation类中运行的事件字符串
	 * @return
	 */
	public String openView(){
		StringBuffer sbf = new StringBuffer();
		// Example: url "a.jsp", param "x=1", target "_work" and no style give
		// AsControl.OpenView('a.jsp','x=1','_work');
		sbf.append("AsControl.OpenView('");sbf.append(getUrl());sbf.append("','");
		sbf.append(getParam());sbf.append("','");
		sbf.append(getTarget());
		// This checks the field, not getStyle, so an unset style drops the fourth argument, while
		// a style set to "" still adds an empty one.
		if(style!=null){
			sbf.append("','");sbf.append(getStyle());
		}
		sbf.append("');");
		return sbf.toString();
	}
	
	/**
	 * 生成一个可以在Navigation类中运行的事件字符串
	 * @return
	 */
	public String popComp(){
		StringBuffer sbf = new StringBuffer();
		// No target is passed here, so with no style the result is
		// AsControl.PopView('url','param');
		sbf.append("AsControl.PopView('");sbf.append(getUrl());sbf.append("','");
		sbf.append(getParam());
		if(style!=null){
			sbf.append("','");sbf.append(getStyle());
		}
		sbf.append("');");
		return sbf.toString();
	}
	
	/**
	 * 生成一个可以在Navigation类中运行的事件字符串
	 * @param sObjectType
	 * @param sObjectNo
	 * @param sViewID
	 * @return
	 */
	public String openObject(String sObjectType,String sObjectNo,String sViewID){
		StringBuffer sbf = new StringBuffer();
		// Uses only its three arguments and the optional style, and ignores url, param and target.
		sbf.append("AsControl.OpenObject('");sbf.append(sObjectType);
		sbf.append("','");sbf.append(sObjectNo);
		sbf.append("','");sbf.append(sViewID);
		if(style!=null){
			sbf.append("','");sbf.append(getStyle());
		}
		sbf.append("');");
		return sbf.toString();
	}
}
