package com.velvora.are.jbo;

/**
 * Makes the key of a new business object.
 */
public interface KeyGenerator {
	/** A key for the object, or null if none can be made. */
	BizObjectKey generateKey(BizObject object) throws JBOException;
}
