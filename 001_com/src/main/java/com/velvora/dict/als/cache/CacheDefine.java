/*
 * Mutable holder pairing a cache name with a loader class name, plus an optional size and expiry
 * value; the package-private constructors let only code in this package create instances.
 */
package com.velvora.dict.als.cache;

public class CacheDefine {
	private String name;
	private String loadClass;
	private int size;
	private long expireTime;
	
	/**
	 * Leaves size and expireTime at their default of 0.
	 */
	CacheDefine(String name,String loadClass){
		setName(name);
		setLoadClass(loadClass);
	}
	
	/**
	 * Assigns through the setters, so logic later added to a setter also applies at construction.
	 */
	CacheDefine(String name,String loadClass,int size,long expireTime){
		setName(name);
		setLoadClass(loadClass);
		setSize(size);
		setExpireTime(expireTime);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLoadClass() {
		return loadClass;
	}
	public void setLoadClass(String loadClass) {
		this.loadClass = loadClass;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public long getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
