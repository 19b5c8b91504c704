/*
 * Audit filter that accepts every audit record except those whose action is CREATE.
 */
package com.velvora.awe.audit;

import com.velvora.are.security.audit.AuditRecord;
import com.velvora.are.security.audit.Filter;

public class AWEAuditFilter implements Filter {

	public boolean isAudit(AuditRecord record) {
		if("CREATE".equals(record.getAction())) return false;
		return true;
	}

}
