/*
 * Holds the mutable state for splitting an export into batches on one field: the field name, the
 * last value written, the rows allowed per batch and the rows counted so far. Setters return the
 * same object so calls can be chained.
 */
package com.velvora.awe.export.jboext;

/** 导出时使用的切割状态明细类 */
public class SplitStatus {
	private String splitFieldName = "";
	private String splitFieldLatestValue = "";
	/**
	 * One row per batch until setSplitLimit changes it.
	 */
	private int splitLimit = 1;
	/**
	 * Must be reset to zero for each new batch.
	 */
	private int splitCount = 0;

	/** 返回用于切割的字段名 */
	public String getSplitFieldName() {
		return splitFieldName;
	}

	/** 设置用于切割的字段名 */
	public SplitStatus setSplitFieldName(String splitFieldName) {
		this.splitFieldName = splitFieldName;
		return this;
	}

	/** 获取用于切割字段的当前值 */
	public String getSplitFieldLatestValue() {
		return splitFieldLatestValue;
	}

	/** 设置用于切割字段的当前值 */
	public SplitStatus setSplitFieldLatestValue(String splitFieldLatestValue) {
		this.splitFieldLatestValue = splitFieldLatestValue;
		return this;
	}

	/** 获取切割的数量 */
	public int getSplitLimit() {
		return splitLimit;
	}
	
	/** 设置切割的数量 */
	public SplitStatus setSplitLimit(int splitLimit) {
		this.splitLimit = splitLimit;
		return this;
	}
	
	/** 获取切割的当前数量 */
	public int getSplitCount() {
		return splitCount;
	}
	
	/** 设置切割的当前数量 */
	public SplitStatus setSplitCount(int splitCount) {
		this.splitCount = splitCount;
		return this;
	}
	
}
