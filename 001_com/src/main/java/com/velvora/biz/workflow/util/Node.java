/*
 * Mutable description of one diagram node. Its name and label are fixed at construction, while
 * type, place, size and post-script are set afterwards. Outgoing connections are added through the
 * list that getConnections returns.
 */
package com.velvora.biz.workflow.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A phase of a flow as the diagram lays it out: its number (name), name (label), type, place and
 * size, its post-script and the connections leaving it.
 */
public class Node {
	private String name;
	private String label;
	private String type;
	/**
	 * Position and size are whole numbers and stay 0 until set.
	 */
	private int left;
	private int top;
	private int width;
	private int height;
	private String postScript;
	/**
	 * Created once and never replaced, so it is never null; getConnections hands out this same
	 * list for callers to add to.
	 */
	private List<Connection> connections = new ArrayList<Connection>();

	public Node(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPostScript() {
		return postScript;
	}

	public void setPostScript(String postScript) {
		this.postScript = postScript;
	}

	public List<Connection> getConnections() {
		return connections;
	}

	/**
	 * For example, name "0010" and label "Start" with one connection labelled "ok" to "0020" gives
	 * "0010(Start) -[ok]-> 0020".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("(").append(label).append(")");
		for (Connection c : connections)
			sb.append(" -[").append(c.getLabel()).append("]-> ").append(c.getToNodeName());
		return sb.toString();
	}
}
