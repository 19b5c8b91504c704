/*
 * Wraps a caller-supplied map from type code to ObjectType for adding, looking up, listing and
 * clearing entries. The map is not copied, so the caller and this table see the same contents.
 */
package com.velvora.dict.als.object;

import java.util.Map;

public class ObjectTypeTable {
	private Map<String, ObjectType> mTable;
	public ObjectTypeTable(Map<String, ObjectType> mTable){
		this.mTable = mTable;
	}
	
	public ObjectTypeTable addObjectType(ObjectType objectType){
		// A second ObjectType with the same code replaces the first. Returning this lets calls be
		// chained.
		mTable.put(objectType.getObjectType(), objectType);
		return this;
	}
	
	public ObjectType getObjectType(String sObjectType){
		return mTable.get(sObjectType);
	}
	
	public Map<String, ObjectType> getObjectTypeMap(){
		return mTable;
	}
	
	/**
	 * Builds a new array on each call, in the map's iteration order.
	 */
	public ObjectType[] getObjectType(){
		return mTable.values().toArray(new ObjectType[0]);
	}
	
	public void clear() {
		mTable.clear();
	}

	public int getSize() {
		return mTable.size();
	}

}
