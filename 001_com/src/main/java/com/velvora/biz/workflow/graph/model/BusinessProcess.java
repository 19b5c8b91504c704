package com.velvora.biz.workflow.graph.model;

import java.util.List;

/**
 * A business process (a flow) as a graph: its activities and transitions, and the activities an instance is at (curActivities).
 */
public class BusinessProcess {
	private String processID;
	private String processName;
	private String curActivities;
	private List<Activity> activities;
	private List<Transition> transitions;

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getCurActivities() {
		return curActivities;
	}

	public void setCurActivities(String curActivities) {
		this.curActivities = curActivities;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void setActivities(List<Activity> activities) {
		this.activities = activities;
	}

	public List<Transition> getTransitions() {
		return transitions;
	}

	public void setTransitions(List<Transition> transitions) {
		this.transitions = transitions;
	}

	/** The activity of that id, or null. */
	public Activity findActivityByID(String id) {
		if (activities != null)
			for (Activity activity : activities)
				if (activity.getId().equals(id))
					return activity;
		return null;
	}
}
