package com.velvora.script;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.biz.workflow.util.ASTmpExpr;

/**
 * Explains script expressions. Variables (#Name) and script objects (Name.Attribute) are read from
 * its memory, under the names as written.
 */
public class AmarInterpreter {
	private ASValuePool memory = new ASValuePool();

	public ASValuePool getMemory() {
		return memory;
	}

	/** The value of the expression; the script reads no data through the caller's transaction. */
	public Anything explain(Transaction Sqlca, String sExpression) throws Exception {
		return ASTmpExpr.parse(sExpression).value(memory::getAttribute);
	}
}
