/*
 * Subclasses implement getWhereClauses to build a WHERE condition from a data object and the
 * request; getDecodedParamValue returns "" for an absent parameter and otherwise URL-decodes its
 * value as UTF-8.
 */
package com.velvora.awe.dw;

import java.io.Serializable;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

/** 
 * 制定WHERE条件子句 
 */

public abstract class ASFilterCustomWhereClauses implements Serializable{
	private static final long serialVersionUID = 1L;
	abstract public String getWhereClauses(ASDataObject dataobject, HttpServletRequest request) throws Exception;	
	
	public String getDecodedParamValue(String paramName, HttpServletRequest request) throws Exception{
		if(request.getParameter(paramName)==null)
			return "";
		return URLDecoder.decode(request.getParameter(paramName).toString(),"UTF-8");
	}
}
