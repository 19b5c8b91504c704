/*
 * Holds one wizard step, fixed at construction; the sort key is kept as text.
 */
package com.velvora.awe.ui.model;

/**
 * 向导的一个步骤：编号、名称和排序号
 */
public class WizardItem {
	private String id;
	private String name;
	private String sort;

	public WizardItem(String id, String name, String sort) {
		this.id = id;
		this.name = name;
		this.sort = sort;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSort() {
		return sort;
	}
}
