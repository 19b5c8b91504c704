/*
 * Wraps one ObjectAction that reads and sets the model number and name. The action is either built
 * by reflection from a given class and constructor arguments, or is a JBOObjectAction loaded from
 * a data object number in a transaction.
 */
package com.velvora.awe.ow;

import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOTransaction;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public class ASObjectModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public final ObjectAction action;
	
	public ASObjectModel(Class<? extends ObjectAction> action,Object... objs) throws Exception{
		// With no arguments, the class's no-argument constructor is used.
		if(objs.length==0){
			this.action=action.newInstance();
			return;
		}
		Constructor<? extends ObjectAction> cs=null;
		Constructor<?>[] constructors=action.getConstructors();
		nextConstructor:
		for(int i=0;i<constructors.length;i++){
			Constructor<? extends ObjectAction> constructor=(Constructor<? extends ObjectAction>) constructors[i];
			Class<?>[] pts=constructor.getParameterTypes();
			if(pts.length!=objs.length){
				continue;
			}
			for(int j=0;j<pts.length;j++){
				// A null argument fits any parameter type. The first public constructor with the
				// same argument count and matching non-null arguments is used, so with overloads
				// the order returned by getConstructors decides.
				if(objs[j]!=null&&!pts[j].isInstance(objs[j])){
					continue nextConstructor;
				}
			}
			cs=constructor;
			break;
		}
		if(cs==null){
			throw new IllegalArgumentException(action+" hasn't the right Constructor by "+objs);
		}
		this.action=cs.newInstance(objs);
	}
	
	public ASObjectModel(String sDoNo,JBOTransaction tx) throws JBOException{
		action=new JBOObjectAction(sDoNo,tx);
	}

	public String getModelNo(){
		return action.getModelNo();
	}
	
	public String getModelName(){
		return action.getModelName();
	}
	
	public void setModelName(String modelName){
		action.setModelName(modelName);
	}
	
}
