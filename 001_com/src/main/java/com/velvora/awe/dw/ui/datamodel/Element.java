package com.velvora.awe.dw.ui.datamodel;

/** One attribute of a column in an MData row: its key, value and code number. */
public class Element {

	private String key;
	private String value;
	private String codeno;

	public Element(String key, String value, String codeno) {
		this.key = key;
		this.value = value;
		this.codeno = codeno;
	}

	public String getValue() {
		return value;
	}
}
