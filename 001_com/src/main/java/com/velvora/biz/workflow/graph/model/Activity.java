/*
 * Mutable holder for one node of a process graph; every field, sizes and coordinates included, is
 * text and starts null until it is set.
 */
package com.velvora.biz.workflow.graph.model;

/**
 * An activity (phase) of a business process, its place and size as text.
 */
public class Activity {
	/**
	 * findActivityByID matches this id with equals, and transition ids end with it; ALSWFLoader
	 * fills it with the phase number.
	 */
	private String id;
	/**
	 * ALSWFLoader sets this to "TASK" when the row's type is blank.
	 */
	private String type;
	private String name;
	/**
	 * Coordinates and sizes are kept as the row's text and written back unchanged by
	 * persistWorkFlow.
	 */
	private String xCoordinate;
	private String yCoordinate;
	private String width;
	private String height;
	private String belongProcess;
	/**
	 * phaseNo and phaseName are separate from id and name, so setting one pair does not update the
	 * other.
	 */
	private String phaseNo;
	private String phaseName;
	/**
	 * isInuse, editStatus and tranPhaseNames are not filled by ALSWFLoader and stay null unless a
	 * caller sets them.
	 */
	private String isInuse;
	private String editStatus;
	private String tranPhaseNames;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setName(String name) {
		this.name = name;
	}

	public String getxCoordinate() {
		return xCoordinate;
	}

	public void setxCoordinate(String xCoordinate) {
		this.xCoordinate = xCoordinate;
	}

	public String getyCoordinate() {
		return yCoordinate;
	}

	public void setyCoordinate(String yCoordinate) {
		this.yCoordinate = yCoordinate;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getBelongProcess() {
		return belongProcess;
	}

	public void setBelongProcess(String belongProcess) {
		this.belongProcess = belongProcess;
	}

	public String getPhaseNo() {
		return phaseNo;
	}

	public void setPhaseNo(String phaseNo) {
		this.phaseNo = phaseNo;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}

	public String getIsInuse() {
		return isInuse;
	}

	public void setIsInuse(String isInuse) {
		this.isInuse = isInuse;
	}

	public String getEditStatus() {
		return editStatus;
	}

	public void setEditStatus(String editStatus) {
		this.editStatus = editStatus;
	}

	public String getTranPhaseNames() {
		return tranPhaseNames;
	}

	public void setTranPhaseNames(String tranPhaseNames) {
		this.tranPhaseNames = tranPhaseNames;
	}

}
