package com.velvora.are.lang;

/**
 * An element that holds a name and an untyped value.
 */
public class SimpleElement implements Element {
	private final String name;
	private Object value;

	public SimpleElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isNull() {
		return value == null;
	}

	public String toString() {
		return value == null ? null : value.toString();
	}
}
