/*
 * Checks, deletes and renames saved query schemes stored in jbo.awe.AWE_QUERY_INFO through JBO
 * queries. Callers fill the fields with the setters first; each operation binds them as named
 * parameters, and results come back as strings rather than booleans.
 */
package com.velvora.asquery.action;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;

import java.util.List;

public class QuerySchemeManager {
	private static String queryClass = "jbo.awe.AWE_QUERY_INFO";
	private String userID = "";
	private String schemeNo = "";
	private String schemeName = "";
	private String newSchemeName = "";

	public String isExists(){
		String res = "true";
		try {
			List resList = JBOFactory
			.createBizObjectQuery(
					queryClass,
					"QuerySchemeName=:QuerySchemeName and UserID=:UserID")
					.setParameter("UserID", userID)
					.setParameter("QuerySchemeName", schemeName)
					.getResultList(false);
			// Returns "true" when the user has no scheme with this name and "false" when one
			// exists; a JBOException is only logged, leaving "true".
			if (resList != null && resList.size() > 0)
				res = "false";
		} catch (JBOException e) {
			ARE.getLog().debug("---------------判断方案是否存在出错！-------------------",e);
		}
		return res;
	}

	public String deleteScheme() throws JBOException{
		BizObjectQuery bq = JBOFactory
		.createBizObjectQuery(
				queryClass,
				"delete from O where QuerySchemeNo=:QuerySchemeNo")
				.setParameter("QuerySchemeNo", schemeNo);
		// Reports "succeed" if at least one row with this schemeNo was deleted and "failed" when
		// none matched; a JBOException reaches the caller.
		return bq.executeUpdate() > 0 ? "succeed" : "failed";
	}

	public String renameScheme() throws JBOException{
		BizObjectQuery bq = JBOFactory
		.createBizObjectQuery(
				queryClass,
				"update O set QuerySchemeName=:QuerySchemeName where QuerySchemeNo=:QuerySchemeNo")
				.setParameter("QuerySchemeName", newSchemeName).setParameter("QuerySchemeNo",
						schemeNo);
		// Same contract as deleteScheme, writing newSchemeName to every row with this schemeNo.
		return bq.executeUpdate() > 0 ? "succeed" : "failed";
	}

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getSchemeNo() {
		return schemeNo;
	}
	public void setSchemeNo(String schemeNo) {
		this.schemeNo = schemeNo;
	}
	public String getSchemeName() {
		return schemeName;
	}
	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}
	public String getNewSchemeName() {
		return newSchemeName;
	}

	public void setNewSchemeName(String newSchemeName) {
		this.newSchemeName = newSchemeName;
	}
}
