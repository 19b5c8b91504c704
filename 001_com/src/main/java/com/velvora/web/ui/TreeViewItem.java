/*
 * Holds one node of a tree as plain serializable data: its id, the parent id that links it into
 * the tree, its type, display name, value, script, sort order and picture. After construction only
 * the parent, the type and the order can be changed.
 */
package com.velvora.web.ui;

import java.io.Serializable;

/**
 * 树状结构中的一节：目录（folder）或页面（page）
 */
public class TreeViewItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The tree is formed only through these parent ids; an item holds no reference to any other
	 * item.
	 */
	private String parentID;
	private String type;
	private String name;
	private String value;
	private String script;
	private int order;
	private String picture;

	public TreeViewItem(String id, String parentID, String type, String name, String value, String script,
			int order, String picture) {
		this.id = id;
		this.parentID = parentID;
		this.type = type;
		this.name = name;
		this.value = value;
		this.script = script;
		this.order = order;
		this.picture = picture;
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getScript() {
		return script;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getPicture() {
		return picture;
	}
}
