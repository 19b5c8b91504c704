/*
 * Wraps an Element array supplied by setFields and gives indexed access to it.
 */
package com.velvora.awe.dw.ui.datamodel;

/**
 *  描述：数据元素模型的实体类
 */
public class MData {
	private Element fields[];
	public MData(){
	}
	public Element getField(int index){
		// Before setFields is called, reads return null and size 0, and setField is ignored.
		if(fields==null){
			return null;
		}
		return fields[index];
	}

	public void setField(int index,Element e){
		if(fields!=null){
			fields[index]=e;
		}
	}
	public void setFields(Element[] fields){
		this.fields=fields;
	}
	public int getFieldSize(){
		return fields==null?0:fields.length;
	}
}
