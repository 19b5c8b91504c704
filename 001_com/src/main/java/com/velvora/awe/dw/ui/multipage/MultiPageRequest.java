package com.velvora.awe.dw.ui.multipage;

/** One frame of a multi-page save request: its type (info or list), action and serialized JBO and data object. */
public class MultiPageRequest {

	private String type;
	private String action;
	private String serializedJbo;
	private String serializedAsd;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getSerializedJbo() {
		return serializedJbo;
	}
	public void setSerializedJbo(String serializedJbo) {
		this.serializedJbo = serializedJbo;
	}
	public String getSerializedAsd() {
		return serializedAsd;
	}
	public void setSerializedAsd(String serializedAsd) {
		this.serializedAsd = serializedAsd;
	}
}
