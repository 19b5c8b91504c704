/*
 * Mutable edge that holds its two activities by reference. ALSWFLoader leaves the name null, sets
 * the id to "from-to" and may leave toActivity null when the target is missing.
 */
package com.velvora.biz.workflow.graph.model;

/**
 * A transition from one activity to another.
 */
public class Transition {
	private String id;
	private String name;
	private Activity fromActivity;
	private Activity toActivity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Activity getFromActivity() {
		return fromActivity;
	}

	public void setFromActivity(Activity fromActivity) {
		this.fromActivity = fromActivity;
	}

	public Activity getToActivity() {
		return toActivity;
	}

	public void setToActivity(Activity toActivity) {
		this.toActivity = toActivity;
	}
}
