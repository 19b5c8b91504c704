/*
 * Holds process-wide UI settings in static fields: the control XML directory, default input width,
 * style factory and business process class names, plus the prefix that marks parent request
 * parameters. Each setter overwrites the shared value for every later caller, so settings must be
 * changed before pages read them.
 */
package com.velvora.awe.dw.ui.util;

/**
 * 
 * 可配置的参数内容
 * 
 * 1、XML控件所在的目录
 * 2、默认文本框的宽度
 *
 */
public class Const {
    
	//父参数的前缀
	public static final String Parent_Pre = "PARENT_";
	//XML文件存放的位置,相对于根路径，例如WebRoot
	private static String DWControlPath = "Frame/page/ow";
	//默认的文本框宽度
	private static String DefaultInputWidth = "200";
	//style的工厂类
	private static String PageStyleFactory = "com.velvora.awe.dw.ui.style.data.factoryimp.DBCacheStyleFactory";
	//默认的业务流程处理
	private static String DefaultBusinessProcess = "com.velvora.awe.dw.handler.impl.DefaultBusinessProcess";

	public static String getDefaultBusinessProcess() {
		return DefaultBusinessProcess;
	}

	public static void setDefaultBusinessProcess(String defaultBusinessProcess) {
		DefaultBusinessProcess = defaultBusinessProcess;
	}

	public static String getPageStyleFactory() {
		return PageStyleFactory;
	}

	public static void setPageStyleFactory(String pageStyleFactory) {
		PageStyleFactory = pageStyleFactory;
	}

	public static void setDefaultInputWidth(String defaultInputWidth){
		DefaultInputWidth = defaultInputWidth;
	}

	public static void setDWControlPath(String sDWControlPath){
		DWControlPath = sDWControlPath;
	}

	/**
	 * Adds "/" only when the root ends in neither a slash nor a backslash, so "/web" and "/web/"
	 * both give "/web/Frame/page/ow" with the default path; a null root throws.
	 */
	public static String getDWControlPath(String webRootPath)
	{
		if(!webRootPath.endsWith("/") && !webRootPath.endsWith("\\")){
			return webRootPath + "/" + DWControlPath;
		}else{
			return webRootPath + DWControlPath;
		}
	}

	public static String getDefaultInputWidth(){
		return DefaultInputWidth;
	}

	/**
	 * 获取在默认控件中不需要设置宽度的项目
	 */
	public static String getDefaultInputWidthExclude(){
		return "Checkbox,Checkbox2,ParentSelect,Radiobox,RadioboxV,PictureRadio,PictureRadioV,YearMonth,MultyText";
	}

}
