/*
 * Holds one work tip's display text, runner, action and expand flag. Each constructor calls the
 * shorter one and adds one field, so an omitted runner stays null and an omitted expand stays
 * false.
 */
package com.velvora.app.worktip;

public class WorkTip {
	private String text;
	private String runner;
	private String action;
	
	private boolean expand;
	
	/**
	 * The count is 1 until setNum changes it.
	 */
	private int num = 1;

	public WorkTip(String text, String action) {
		this.text = text;
		this.action = action;
	}
	
	public WorkTip(String text, String runner, String action) {
		this(text, action);
		this.runner = runner;
	}
	
	public WorkTip(String text, String runner, String action, boolean expand) {
		this(text, runner, action);
		this.expand = expand;
	}
	
	public void setNum(int num) {
		this.num = num;
	}
	
	public String getText() {
		return text;
	}

	public String getRunner(){
		return runner;
	}
	
	public String getAction() {
		return action;
	}
	
	public boolean isExpand() {
		return expand;
	}

	public int getNum() {
		return num;
	}
	
}
