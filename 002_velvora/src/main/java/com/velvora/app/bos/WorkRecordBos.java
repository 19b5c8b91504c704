/*
 * Binds a business object service to the jbo.app.WORK_RECORD class, which WorkRecordComp queries
 * as O.
 */
package com.velvora.app.bos;

import com.velvora.are.jbo.BizObjectService;

public class WorkRecordBos extends BizObjectService{

	@Override
	public String getBizObjectClass() {
		return "jbo.app.WORK_RECORD";
	}

}
