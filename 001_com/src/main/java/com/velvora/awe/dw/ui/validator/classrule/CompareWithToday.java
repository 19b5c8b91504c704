/*
 * Checks a date string against today's date as formatted by DateX, returning "false" when the
 * relation named by the "$Const:Compare" parameter fails and "" otherwise, including for a blank
 * value.
 */
package com.velvora.awe.dw.ui.validator.classrule;

import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;
import com.velvora.awe.dw.ui.validator.ICustomerRule;

import java.util.Date;
import java.util.Hashtable;

public class CompareWithToday implements ICustomerRule{

	public String valid(String value, Hashtable params) throws Exception {
		String sCompare;
		String sToday;
		if(!StringX.isSpace(value))
		{
			sCompare = (String)params.get("$Const:Compare");
			sToday = DateX.format(new Date());
			if(StringX.isSpace(sCompare))
			{
				sCompare = "早于";
			}
		    sCompare = sCompare.trim();
			// Comparison is on text; the operators mean earlier, later, not earlier, not later and
			// equal, with earlier as the default, and an unrecognised operator lets every value
			// pass.
			if(sCompare.equals("早于") && value.compareTo(sToday) >= 0 ||
			   sCompare.equals("晚于") && value.compareTo(sToday) <= 0 ||
			   sCompare.equals("不早于") && value.compareTo(sToday) < 0 ||
			   sCompare.equals("不晚于") && value.compareTo(sToday) > 0 ||
			   sCompare.equals("等于") && !value.equals(sToday))
			{
				return "false";
			}
		}

		return "";
	}

}
