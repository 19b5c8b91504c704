/*
 * Base for query-backed actions. It holds a model number and name, an optional extra where
 * fragment, and an ordered list of named parameters that a subclass binds when it runs the query
 * it builds in getQuery. Subclasses supply the query text and the paged result list.
 */
package com.velvora.awe.ow;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.ElementList;
import com.velvora.awe.control.model.Page;

import java.io.Serializable;
import java.util.List;

public abstract class ObjectAction implements Serializable{

	private static final long serialVersionUID = 1L;
	
	protected String modelNo;
	
	protected String modelName;
	
	private String addWhere;

	protected ElementList parameters=new ElementList(1);
	
	public void setModelName(String modelName){
		this.modelName=modelName;
	}
	
	public String getModelNo(){
		return modelNo;
	}
	
	public String getModelName(){
		return modelName;
	}
	
	/**
	 * Each call appends, so setting the same name twice adds two parameters instead of replacing
	 * the first.
	 */
	public void setParameter(String name,Object value){
		DataElement e=new DataElement(name);
		e.setValue(value);
		parameters.add(e);
	}
	
	public String getAddWhere(){
		return addWhere;
	}
	
	public void setAddWhere(String addWhere){
		this.addWhere=addWhere;
	}
	
	public abstract String getQuery();
	
	public abstract List<BizObject> getResultList(Page page,int pageSize, int curPageNo, JBOTransaction tx) throws Exception;
	
}
