/*
 * Wraps a map from role ID to Role so callers can look roles up, add roles keyed by their own ID,
 * and read or clear the whole set.
 */
package com.velvora.awe.res.model;

import java.util.Collection;
import java.util.Map;

public class RoleTable {
	//key:roleid
	//value:Role
	private Map<String,Role> mTable;
	
	public RoleTable(Map<String,Role> roles){
		mTable = roles;
	}
	
	public String getRoleName(String sRoleID){
		Role role = mTable.get(sRoleID);
		// An unknown ID comes back as its own display name rather than null.
		if(role == null) return sRoleID;
		return role.getRoleName();
	}
	
	public Role getRole(String sRoleID){
		return mTable.get(sRoleID);
	}
	
	public boolean hasRole(String sRoleID){
		return mTable.containsKey(sRoleID);
	}
	
	public RoleTable addRole(Role role){
		// A role whose ID is already present replaces the earlier entry.
		this.mTable.put(role.getRoleID(), role);
		return this;
	}
	
	public Role[] getRoles(){
		return this.mTable.values().toArray(new Role[0]);
	}
	public Collection<Role> getAllRole(){
		return this.mTable.values();
	}
	public Map<String,Role> getRoleMap(){
		return this.mTable;
	}
	
	public void clear(){
		mTable.clear();
	}
	
	public int getSize(){
		return this.mTable.size();
	}
}
