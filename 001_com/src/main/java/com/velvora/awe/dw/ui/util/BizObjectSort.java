/*
 * Orders BizObject instances by a list of attribute names, comparing each attribute's string value
 * in turn and moving to the next attribute only on a tie; a null value counts as the empty string.
 */
package com.velvora.awe.dw.ui.util;

import com.velvora.are.jbo.BizObject;

import java.io.Serializable;
import java.util.Comparator;

public class BizObjectSort implements Comparator,Serializable {
	
	private static final long serialVersionUID = 1L;
	private String[] sortAttributes = {"SORTNO"};
	public BizObjectSort(String[] sortAttributes){
		this.sortAttributes = sortAttributes;
	}

	/**
	 * Values compare as text, so "10" sorts before "9"; if reading an attribute throws, the trace
	 * is printed and that side keeps "".
	 */
	public int compare(Object arg0, Object arg1){
		BizObject o1 = (BizObject)arg0;
		BizObject o2 = (BizObject)arg1;

		for(int i = 0;i < sortAttributes.length;i++){
			String sSortNo1 = "";
			String sSortNo2 = "";
			try
			{
				if (o1.getAttribute(sortAttributes[i]).getValue() != null) {
					sSortNo1 = o1.getAttribute(sortAttributes[i]).getString();
				}
				
				if (o2.getAttribute(sortAttributes[i]).getValue() != null) {
					sSortNo2 = o2.getAttribute(sortAttributes[i]).getString();
				}
			}catch(Exception e){e.printStackTrace();}
			
			if(sSortNo1.compareTo(sSortNo2) > 0){
				return 1;
			}else if (sSortNo1.compareTo(sSortNo2) < 0){
				return -1;
			}
    	}
		return 0;
	}
}
