/*
 * Binds a business object service to the jbo.awe.AWE_QUICK_HREF class, which QuickHrefComp queries
 * as O.
 */
package com.velvora.app.bos;

import com.velvora.are.jbo.BizObjectService;

public class QuickHrefBos extends BizObjectService{

	@Override
	public String getBizObjectClass() {
		return "jbo.awe.AWE_QUICK_HREF";
	}

}
