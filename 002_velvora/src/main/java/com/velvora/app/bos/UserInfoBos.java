/*
 * Binds a business object service to the jbo.awe.USER_INFO class, which MyInfoComp updates as O.
 */
package com.velvora.app.bos;

import com.velvora.are.jbo.BizObjectService;

public class UserInfoBos extends BizObjectService {

	@Override
	public String getBizObjectClass() {
		return "jbo.awe.USER_INFO";
	}

}
