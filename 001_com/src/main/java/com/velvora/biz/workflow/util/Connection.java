/*
 * Plain holder for one directed edge of a flow diagram: source and target node names plus an
 * optional label, filled in by FlowFactory.
 */
package com.velvora.biz.workflow.util;

/**
 * 连接线
 */
public class Connection {
	private String label;// 连接线上的标签

	private String toNodeName;// 连接线终点

	private String fromNodeName;// 连接线起点

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getToNodeName() {
		return toNodeName;
	}

	public void setToNodeName(String toNodeName) {
		this.toNodeName = toNodeName;
	}

	public String getFromNodeName() {
		return fromNodeName;
	}

	public void setFromNodeName(String fromNodeName) {
		this.fromNodeName = fromNodeName;
	}
}
