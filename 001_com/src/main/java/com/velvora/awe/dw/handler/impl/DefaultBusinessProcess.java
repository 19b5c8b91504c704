/*
 * Default handler in which add and edit only report success, query and defaultAction report false,
 * and save and delete pass every object to the manager inside one transaction. The manager must be
 * given through the constructor or setManager before save or delete runs. A lazily created map
 * keyed by object holds original field values for subclasses to compare against.
 */
package com.velvora.awe.dw.handler.impl;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.dw.handler.AbBusinessProcess;
import com.velvora.awe.dw.handler.BusinessProcessData;

import java.util.HashMap;
import java.util.Map;

/**
 * 缺省的DataObject业务处理，基本满足大多数情况，
 *欲给controller提供handler的任何实现类阔以继承这个缺省实现类
 */
public class DefaultBusinessProcess extends AbBusinessProcess {
	protected BizObjectManager manager;
	
	//记录原始数据
	private Map<BizObject, Map<String, Object>> originalValues;
	
	/**
	 * Set from outside through setTransaction; when null, each save or delete creates and finishes
	 * its own.
	 */
	protected JBOTransaction transaction;
	
	public void setManager(BizObjectManager manager){
		this.manager = manager;
	}
	public DefaultBusinessProcess(){
		
	}
	public DefaultBusinessProcess(BizObjectManager manager){
		this.manager = manager;
	}
	public final boolean add(BusinessProcessData bpData){
		return true;
	}
	public boolean addCustomize(BusinessProcessData bpData){
		return true;
	}
	public final boolean edit(BusinessProcessData bpData){
		return true;
	}
	public boolean editCustomize(BusinessProcessData bpData){
		return true;
	}
	public boolean delete(BusinessProcessData bpData) throws JBOException{
		// A transaction set from outside is only joined; its owner commits or rolls it back. A
		// null object array commits nothing and returns true.
		JBOTransaction transaction = this.transaction != null ? this.transaction : JBOFactory.createJBOTransaction();
		try {
			transaction.join(this.manager);
			if(jbos!=null){
				for (int i = 0; i < jbos.length; i++) {
					manager.deleteObject(jbos[i]);
				}
			}
			if(this.transaction == null) transaction.commit();
		} catch (Exception e) {
			if(this.transaction == null) transaction.rollback();
			e.printStackTrace();
			errors = e.toString();
			return false;
		}
		return true;
	}
	public boolean query(BusinessProcessData bpData){
		return false;
	}
	public boolean save(BusinessProcessData bpData) throws JBOException{
		// Follows the same transaction ownership as delete; on failure the stack trace is printed,
		// errors holds the exception text and false is returned.
		JBOTransaction transaction = this.transaction != null ? this.transaction : JBOFactory.createJBOTransaction();
		try {
			transaction.join(this.manager);
			if(jbos!=null){
				for (int i = 0; i < jbos.length; i++) {
					manager.saveObject(jbos[i]);
				}
			}
			if(this.transaction == null) transaction.commit();	
		} catch (Exception e) {
			if(this.transaction == null) transaction.rollback();
			e.printStackTrace();
			errors = e.toString();
			return false;
		}
		return true;
	}
	public boolean defaultAction(BusinessProcessData bpData) throws Exception {
		return false;
	}
	
	/**
	 * 获取原始数据(OriginalValues)，使用什么类型的map，依赖于实现，对于接口定义应该仅仅是一个map
	 */
	public Map<BizObject, Map<String, Object>> getOriginalValues() {
		// Created on first use, so callers always get a map; lookups rely on the objects' equals
		// and hashCode.
		if(originalValues == null)
			originalValues = new HashMap<BizObject, Map<String, Object>>();
		return originalValues;
	}
	
	/**
	 * 获取bizObject的原始数据
	 */
	protected Map<String, Object> getOriginalValue(BizObject bizObject){
		return getOriginalValues().get(bizObject);
	}
	/**
	 * 获取bizObject某字段的原始值，字段名按大写查找
	 */
	protected Object getOriginalValue(BizObject bizObject,String colname){
		Map<String, Object> values = getOriginalValues().get(bizObject);
		// Keys are matched upper-cased, so values must be stored under upper-case names:
		// "custName" reads the entry "CUSTNAME". An object with no entry yields null.
		return values == null ? null : values.get(colname.toUpperCase());
	}
	public void setTransaction(JBOTransaction transaction) {
		this.transaction = transaction;
	}
	
}
