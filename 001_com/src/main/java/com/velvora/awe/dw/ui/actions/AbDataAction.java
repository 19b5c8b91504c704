/*
 * Abstract base for data actions, holding the business objects, data object and user that a
 * subclass works on, plus error and result text that callers read through getters. objectConvert
 * fills bizObjects from a comma-separated string and loads asObj by name. getUpdateField reads
 * asObj, so objectConvert must run before it. createBusinessProcess builds a handler from a class
 * name and falls back to the configured default.
 */
package com.velvora.awe.dw.ui.actions;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.StringX;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.handler.BusinessProcess;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.awe.util.ObjectConverts;
import com.velvora.context.ASUser;

/*
 * 业务动作对象抽象类
 */
public abstract class AbDataAction implements IDataAction {
	/**
	 * Stays null when objectConvert gets a null or blank string; otherwise it holds one entry for
	 * each comma-separated part.
	 */
	protected BizObject[] bizObjects;
	protected ASDataObject asObj;
	protected ASUser curUser;
	protected String errors;
	protected String resultInfo = "";
	/**
	 * Set by createBusinessProcess to the class it last loaded.
	 */
	protected Class reflectClass;

	/**
	 * 返回结果信息
	 * 
	 * @return 结果信息
	 */
	public String getResultInfo() {
		return resultInfo;
	}

	/**
	 * 返回业务对象集合
	 * 
	 * @return 业务对象集合
	 */
	public BizObject[] getBizObjects() {
		return bizObjects;
	}

	/**
	 * @return 当前操作用户对象
	 */
	public ASUser getCurUser() {
		return curUser;
	}

	/**
	 * 返回数据对象
	 * 
	 * @return 数据对象
	 */
	public ASDataObject getAsObj() {
		return asObj;
	}

	/**
	 * @return 错误信息
	 */
	public String getErrors() {
		return errors;
	}

	/**
	 * 将字符串转换为JBO对象
	 * 
	 * @param jboXml
	 *            以逗号分隔的对象字符串
	 * @param asdName
	 *            数据对象名称
	 */
	protected void objectConvert(String jboXml, String asdName) {
		try {
			if (jboXml != null && jboXml.trim().length() > 0) {
				// Example: "a,b" gives a two-element array. Each part is converted on its own and
				// cast to BizObject, so a part that converts to another type fails with
				// ClassCastException, which is rethrown below.
				String[] aJboXml = jboXml.split("\\,");
				bizObjects = new BizObject[aJboXml.length];
				for (int i = 0; i < bizObjects.length; i++) {
					bizObjects[i] = (BizObject) ObjectConverts
							.getObject(aJboXml[i]);
				}
			}
			// Runs even when no objects were converted, so asObj is loaded in both cases.
			asObj = Component.getDataObject(asdName);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, checked or not, reaches the caller as a RuntimeException wrapping the
			// cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 创建业务处理对象
	 * 
	 * @param name
	 *            业务处理类名称，为空时使用默认类
	 * @return 业务处理对象
	 * @throws Exception
	 *             实例化异常
	 */
	protected BusinessProcess createBusinessProcess(String name)
			throws Exception {
		if (name == null || name.equals("")) {
			name = Const.getDefaultBusinessProcess();
		}
		reflectClass = Class.forName(name);
		// The class is resolved a second time here. newInstance needs a public no-argument
		// constructor, and the cast fails if the class is not a BusinessProcess.
		BusinessProcess instance = (BusinessProcess) Class.forName(name)
				.newInstance();
		return instance;
	}

	// 取列的实际字段名，未配置时返回列名
	protected String getUpdateField(String sColumnName) {
		String sColactualName = asObj.getColumn(sColumnName).getAttribute(
				"COLACTUALNAME");
		if (StringX.isSpace(sColactualName))
			return sColumnName;
		return sColactualName;
	}
}
