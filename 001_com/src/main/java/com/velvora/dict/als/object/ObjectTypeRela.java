/*
 * Describes one relation entry held in ObjectType's list: a type code, a display name, and three
 * expression strings kept as text without being parsed. The copy constructor lets a caller
 * duplicate an entry and then change the copy alone.
 */
package com.velvora.dict.als.object;

public class ObjectTypeRela {
	private String objectType = null;
	private String displayName = null;
	private String showOnTabExpr = null;
	private String relaExpr = null;
	private String viewExpr = null;
	
	/**
	 * The three expression fields start as null.
	 */
	public ObjectTypeRela(String objectType,String displayName){
		this.objectType = objectType;
		this.displayName = displayName;
	}
	
	/**
	 * Copies all five fields through the setters. Strings are immutable, so the copy shares no
	 * changeable state with its source. Passing null throws a NullPointerException at the first
	 * getter.
	 */
	public ObjectTypeRela(ObjectTypeRela rela){
		setObjectType(rela.getObjectType());
		setDisplayName(rela.getDisplayName());
		setShowOnTabExpr(rela.getShowOnTabExpr());
		setRelaExpr(rela.getRelaExpr());
		setViewExpr(rela.getViewExpr());
	}
	
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String relaObjectType) {
		this.objectType = relaObjectType;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getShowOnTabExpr() {
		return showOnTabExpr;
	}
	public void setShowOnTabExpr(String showOnTabExpr) {
		this.showOnTabExpr = showOnTabExpr;
	}
	public String getRelaExpr() {
		return relaExpr;
	}
	public void setRelaExpr(String relaExpr) {
		this.relaExpr = relaExpr;
	}
	public String getViewExpr() {
		return viewExpr;
	}
	public void setViewExpr(String viewExpr) {
		this.viewExpr = viewExpr;
	}
}
