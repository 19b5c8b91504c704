/*
 * Orders ValidateRule objects by the text of their sort number, treating a null one as "", so such
 * rules come first.
 */
package com.velvora.awe.dw.ui.validator;

import java.io.Serializable;
import java.util.Comparator;

public class SortBySortNo implements Comparator,Serializable{

	private static final long serialVersionUID = 1L;

	public int compare(Object arg0, Object arg1) {
		String sort0 = ((ValidateRule)arg0).getSortno();
		String sort1 = ((ValidateRule)arg1).getSortno();
		if(sort0==null){sort0="";}
		if(sort1==null){sort1="";}
		return sort0.compareTo(sort1);
	}

}
