package com.velvora.are.bm;

/**
 * A business component working through its business object service B.
 */
public class BizObjectComp<B> {
	private final B bos;

	public BizObjectComp(B bos) {
		this.bos = bos;
	}

	public B bos() {
		return bos;
	}
}
