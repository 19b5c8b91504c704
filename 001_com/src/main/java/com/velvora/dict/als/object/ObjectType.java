/*
 * Holds the settings of one object type as plain strings, plus a list of related-type entries
 * (ObjectTypeRela). The constructor sets only the type code and the name, and every other string
 * field stays null until its setter is called. ObjectTypeTable files an instance under the value
 * getObjectType() returns when it is added, so changing the code after the instance is stored does
 * not move its map entry.
 */
package com.velvora.dict.als.object;

import java.util.ArrayList;

public class ObjectType {
	/**
	 * This value is the map key that ObjectTypeTable.addObjectType uses, so two instances with the
	 * same code replace each other in the table.
	 */
	private String	objectType		= null;
	private String	objectName		= null;
	private String	SortNo			= null;
	private String	TreeCode		= null;
	private String	PagePath		= null;
	private String	ObjectAttribute	= null;
	private String	ObjectTable		= null;
	private String	KeyCol			= null;
	private String	KeyColName		= null;
	private String	ViewType		= null;
	private String	DefaultView		= null;
	private String	RightType		= null;
	private String	UsageDescribe	= null;
	private String	Attribute1		= null;
	private String	Attribute2		= null;
	private String	Attribute3		= null;
	private String	RelativeTable	= null;
	private String	ObjectColAttribute	= null;
	private String	CatalogSQL		= null;
	
	/**
	 * Stays null until the getter or setObjectRelaList is called, so read it through
	 * getObjectRelaList, which never returns null.
	 */
	private ArrayList<ObjectTypeRela> objectRelaList = null;

	/**
	 * Only the type code and name are set here; the remaining string fields and the relation list
	 * start as null.
	 */
	public ObjectType(String objectType,String objectName){
		this.objectType = objectType;
		this.objectName = objectName;
	}
	
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getSortNo() {
		return SortNo;
	}
	public void setSortNo(String sortNo) {
		SortNo = sortNo;
	}
	public String getTreeCode() {
		return TreeCode;
	}
	public void setTreeCode(String treeCode) {
		TreeCode = treeCode;
	}
	public String getPagePath() {
		return PagePath;
	}
	public void setPagePath(String pagePath) {
		PagePath = pagePath;
	}
	public String getObjectAttribute() {
		return ObjectAttribute;
	}
	public void setObjectAttribute(String objectAttribute) {
		ObjectAttribute = objectAttribute;
	}
	public String getObjectTable() {
		return ObjectTable;
	}
	public void setObjectTable(String objectTable) {
		ObjectTable = objectTable;
	}
	public String getKeyCol() {
		return KeyCol;
	}
	public void setKeyCol(String keyCol) {
		KeyCol = keyCol;
	}
	public String getKeyColName() {
		return KeyColName;
	}
	public void setKeyColName(String keyColName) {
		KeyColName = keyColName;
	}
	public String getViewType() {
		return ViewType;
	}
	public void setViewType(String viewType) {
		ViewType = viewType;
	}
	public String getDefaultView() {
		return DefaultView;
	}
	public void setDefaultView(String defaultView) {
		DefaultView = defaultView;
	}
	public String getRightType() {
		return RightType;
	}
	public void setRightType(String rightType) {
		RightType = rightType;
	}
	public String getUsageDescribe() {
		return UsageDescribe;
	}
	public void setUsageDescribe(String usageDescribe) {
		UsageDescribe = usageDescribe;
	}
	public String getAttribute1() {
		return Attribute1;
	}
	public void setAttribute1(String attribute1) {
		Attribute1 = attribute1;
	}
	public String getAttribute2() {
		return Attribute2;
	}
	public void setAttribute2(String attribute2) {
		Attribute2 = attribute2;
	}
	public String getAttribute3() {
		return Attribute3;
	}
	public void setAttribute3(String attribute3) {
		Attribute3 = attribute3;
	}
	public String getRelativeTable() {
		return RelativeTable;
	}
	public void setRelativeTable(String relativeTable) {
		RelativeTable = relativeTable;
	}
	public String getObjectColAttribute() {
		return ObjectColAttribute;
	}
	public void setObjectColAttribute(String objectColAttribute) {
		ObjectColAttribute = objectColAttribute;
	}
	public String getCatalogSQL() {
		return CatalogSQL;
	}
	public void setCatalogSQL(String catalogSQL) {
		CatalogSQL = catalogSQL;
	}

	public ArrayList<ObjectTypeRela> getObjectRelaList() {
		// Lazy creation: the first call on a fresh object makes an empty list and keeps it. Later
		// calls return that same list, so items added through the returned reference persist.
		if(objectRelaList == null){
			objectRelaList = new ArrayList<ObjectTypeRela>();
		}
		return objectRelaList;
	}

	/**
	 * Keeps the given list itself, not a copy, so the caller's later changes show here. Passing
	 * null clears the field, and the next getter call makes a new empty list.
	 */
	public void setObjectRelaList(ArrayList<ObjectTypeRela> objectRela) {
		this.objectRelaList = objectRela;
	}
	/**
	 * Goes through the getter so the first add works even when no list exists yet. Duplicates and
	 * null entries are appended unchecked.
	 */
	public void addObjectRela(ObjectTypeRela objectRela) {
		getObjectRelaList().add(objectRela);
	}
	 

	
	
}
