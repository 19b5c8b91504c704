/*
 * Holds a code's items as ASValuePool entries in a public Vector and looks them up by position or
 * by their ItemNo attribute.
 */
package com.velvora.config.definition;

import com.velvora.are.util.ASValuePool;

import java.util.Vector;

public class ASCodeDefinition extends ASConfigDefinition{
	public Vector items = new Vector();
	
	/**
	 * Linear scan returning the first item whose ItemNo matches, or null when none does.
	 */
	public ASValuePool getItem(String sItemNo) throws Exception {
		for(int i = 0;i < items.size();i++){
			String sCurItemNo = (String)((ASValuePool)items.get(i)).getAttribute("ItemNo");
			if(sCurItemNo.equals(sItemNo)) return (ASValuePool)items.get(i);
		}
		return null;
	}
	
	public ASValuePool getItem(int i) throws Exception {
		return (ASValuePool)items.get(i);
	}
	
	public String getItemAttribute(String sItemNo,String sColumn) throws Exception {
		ASValuePool item = this.getItem(sItemNo);
		if(item == null) return null;
		return (String)item.getAttribute(sColumn);
	}
}
