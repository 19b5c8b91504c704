/*
 * Counts the column validation rules stored for a template directory and returns the count as a
 * decimal string. It uses the same "docid@dirid" key as FormatDocValidateRulesFactory; unlike that
 * class, it does not filter on ISINUSE.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.jbo.JBOFactory;

public class ValidateManager {
	
	/**
	 * 返回模版目录的校验规则个数
	 * @throws Exception
	 */
	public static String getValidateCount(String docid,String dirid) throws Exception{
		String iCount="0";
		String sSql = "select ColName"
		+ " from O"
		+ " where dono=:dono";
		int i = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_COL_VALIDATE",sSql)
		.setParameter("dono",docid + "@" + dirid).getTotalCount();
		
		iCount = String.valueOf(i);
		return iCount;
	}
}
