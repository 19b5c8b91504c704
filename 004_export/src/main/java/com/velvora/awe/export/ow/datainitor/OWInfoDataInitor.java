/*
 * Initializer for single-record exports whose query preparation only checks that the request
 * carries SERIALIZED_JBO, throwing an exception when it is absent.
 */
package com.velvora.awe.export.ow.datainitor;

import com.velvora.awe.dw.ASDataObject;

import javax.servlet.http.HttpServletRequest;

public class OWInfoDataInitor extends OWDataInitor {
	public OWInfoDataInitor(HttpServletRequest req, ASDataObject asDataObject) {
		super(req, asDataObject);
	}
	@Override
	public void initQuery(String argValues) throws Exception {		
		if(this.getReq().getParameter("SERIALIZED_JBO")==null){
			throw new Exception("缺少参数SERIALIZED_JBO");
		}
	}
}
