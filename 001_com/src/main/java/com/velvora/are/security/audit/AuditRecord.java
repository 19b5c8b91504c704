package com.velvora.are.security.audit;

/**
 * One audited operation on data.
 */
public interface AuditRecord {

	/** The operation, e.g. CREATE. */
	String getAction();
}
