package com.velvora.dict.als.manage;

import com.velvora.dict.als.cache.ObjectTypeCache;
import com.velvora.dict.als.object.ObjectType;

/**
 * Collection some methods for operation the object type. 
 */

public class ObjectTypeManager {
	
	/**
	 * Get a ObjectType instance from the utility list.
	 * @param sObjectType : The type of ObjectType 
	 * @return
	 * @throws Exception
	 */
	public static ObjectType getObjectType(String sObjectType) throws Exception{
		return ObjectTypeCache.getObjectType(sObjectType);
	}
	
	/**
	 * Get the name of ObjectType instance from the utility list by it object type.
	 * @param sObjectType : The type of ObjectType
	 * @return
	 * @throws Exception
	 */
	public static String getObjectTypeName(String sObjectType) throws Exception{
		ObjectType type = ObjectTypeCache.getObjectType(sObjectType);
		// An unknown type falls back to the type string itself rather than null, matching
		// getCodeName.
		if(type == null)return sObjectType;
		return type.getObjectName();
	}
}
