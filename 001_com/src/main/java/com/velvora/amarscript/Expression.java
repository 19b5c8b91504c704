package com.velvora.amarscript;

import com.velvora.are.sql.Transaction;
import com.velvora.biz.workflow.util.ASTmpExpr;
import com.velvora.script.AmarInterpreter;
import com.velvora.script.AmarScript;

/**
 * Evaluates expressions in the script language (com.velvora.script).
 */
public class Expression {

	/** The value of an expression whose constants are already replaced. */
	public static Any getExpressionValue(String sExpression, Transaction Sqlca) throws Exception {
		return new Any(new AmarInterpreter().explain(Sqlca, sExpression));
	}

	/** The value of an expression: #Name is a variable of the context, Name.Attribute an attribute of its bean. */
	public static Any getExpressionValue(String sExpression, ELContext context) throws Exception {
		return new Any(ASTmpExpr.parse(sExpression)
				.value(name -> name.startsWith("#") ? context.getVarible(name) : context.getBean(name)));
	}

	public static String pretreatConstant(String sExpression, String[][] constants) throws Exception {
		return AmarScript.pretreatConstant(sExpression, constants);
	}
}
