/*
 * Orders TradeKey objects by descending hitCount, so 5 hits sorts before 3 (3 - 5 = -2); a null
 * first argument counts as 0 hits and a null second as 1.
 */
package com.velvora.awe.dw.ui.keyfilter;

import java.io.Serializable;
import java.util.Comparator;

public class IntComparator implements Comparator,Serializable {
	   public int compare(Object arg0, Object arg1) {
		   int iArg0=0,iArg1=1;
		   if(arg0 != null){
			   iArg0=((TradeKey)arg0).hitCount;
		   }
		   if(arg1 != null){
			   iArg1=((TradeKey)arg1).hitCount;
		   }
		   return iArg1-iArg0;
	   }
	}
