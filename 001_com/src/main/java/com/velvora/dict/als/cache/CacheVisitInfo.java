/*
 * Holds a visit count plus creation and last-access timestamps in epoch milliseconds, which the
 * update methods advance.
 */
package com.velvora.dict.als.cache;

import java.util.Date;

/**
 * 用途：缓存访问的统计信息
 */
public class CacheVisitInfo {
	private long visitCount = 0;
	private long creatTime = 0;
	private long lastTime = 0;
	
	/**
	 * A new record counts as one visit, with both timestamps set to the same current time.
	 */
	CacheVisitInfo(){
		visitCount = 1;
		creatTime = new Date().getTime();
		lastTime = new Date().getTime();
	}
	
	CacheVisitInfo(long visitCount){
		this.visitCount = visitCount;
		creatTime = new Date().getTime();
		lastTime = new Date().getTime();
	}
	
	public long getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(long visitCount) {
		this.visitCount = visitCount;
	}
	public long getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}
	public long getLastTime() {
		return lastTime;
	}
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * Once the count passes 999999 it drops back to 10000, so 999999 plus one becomes 10000, not
	 * 1000000.
	 */
	public void updateVisitCount(){visitCount += 1;if(visitCount > 999999) visitCount = 10000;}
	public void updateCreatTime(){creatTime = new Date().getTime();}
	public void updateLastTime(){lastTime = new Date().getTime();}
}
