/*
 * Serializable holder for one relation of a JBO class as kept in JBORelatedObjCache: the related
 * object's absolute name, alias, default flag and two SQL fragments that ASQueryScheme appends
 * when that name is requested.
 */
package com.velvora.asquery;

import java.io.Serializable;

public class ClassRelation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String isDefault; // 是否为基础JBO
	private String absoluteName; // JBO名称
	private String alias;
	/**
	 * Appended after a space to ASQueryScheme's FROM part, so it must be a complete join fragment.
	 */
	private String joinClause; // 关联项
	/**
	 * Appended after a space to a relation condition that starts as 1=1, so it needs its own
	 * leading connective.
	 */
	private String filterClause; // 附加条件

	public ClassRelation() {
		
	}
	
	public ClassRelation(String absoluteName,String alias,String isDefault, String joinClause,String filterClause) {
		this.absoluteName = absoluteName;
		this.alias = alias;
		this.isDefault = isDefault;
		this.joinClause = joinClause;
		this.filterClause =filterClause;
	}
	
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getAbsoluteName() {
		return absoluteName;
	}
	public void setAbsoluteName(String absoluteName) {
		this.absoluteName = absoluteName;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getJoinClause() {
		return joinClause;
	}
	public void setJoinClause(String joinClause) {
		this.joinClause = joinClause;
	}
	public String getFilterClause() {
		return filterClause;
	}
	public void setFilterClause(String filterClause) {
		this.filterClause = filterClause;
	}
	
}
