package com.velvora.web.dw;

/**
 * The older package's name of the data object: the data object of com.velvora.awe.dw.
 */
public class ASDataObject extends com.velvora.awe.dw.ASDataObject {
	private static final long serialVersionUID = 1L;

	public ASDataObject() throws Exception {
		super();
	}

	public String getDoNo() {
		return getDONO();
	}
}
