package com.velvora.are.security.audit;

/**
 * Decides which operations are written to the audit.
 */
public interface Filter {

	boolean isAudit(AuditRecord record);
}
