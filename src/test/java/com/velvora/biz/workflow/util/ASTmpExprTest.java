/*
 * Checks the expression parser in three ways. It captures the parse tree that main prints. It
 * reads the branch values of a nested IF post-script as phase numbers. It parses literals, an
 * empty array and an in-array with variables, and evaluates them with a name resolver.
 */
package com.velvora.biz.workflow.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ASTmpExprTest {

	@Test
	public void mainPrintsTheTreeAndPostScriptBranchesGiveThePhases() throws Exception {
		// System.out is swapped for a UTF-8 buffer and restored in finally, so a failing main
		// still gives the console back.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ASTmpExpr.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("N:函数C:if(参数：[N:运算符C:>参数：[6, N:变量C:#op参数：[]], 11, 22]",
				printed.toString("UTF-8").trim());

		// The branches of a flow post-script, as FlowFactory walks them.
		ASTmpExpr post = ASTmpExpr.parse("IF(#PhaseOpinion1='退回补充资料','3000',IF(#PhaseAction='批准','1000','8000'))");
		// Operand 2 of the outer IF is its else branch, the inner IF; operand 1 of each IF is its
		// then value.
		ASTmpExpr inner = post.getOperand(2);
		assertEquals("3000 1000 8000", post.getOperand(1).asAnything() + " " + inner.getOperand(1).asAnything() + " "
				+ inner.getOperand(2).asAnything());
		assertEquals("true false true", post.isIf() + " " + post.getOperand(0).isConst() + " " + inner.isIf());
	}

	@Test
	public void literalsAndEmptyArraysParse() throws Exception {
		assertEquals("5", ASTmpExpr.parse("5").toString());
		assertEquals("Null", ASTmpExpr.parse("{}").getType());
		// an array may hold variables and expressions; it is made when the expression is worked out
		ASTmpExpr in = ASTmpExpr.parse("#Phase in {#First,'0020',#First+'0'}");
		// With #First resolved to 001, the array is {001, 0020, 0010}, since #First+'0' gives
		// 0010. #Phase 0010 matches the third element and 0020 the second, while 0030 matches
		// none.
		assertEquals("true false true", in.value(n -> n.equals("#Phase") ? "0010" : "001").booleanValue() + " "
				+ in.value(n -> n.equals("#Phase") ? "0030" : "001").booleanValue() + " "
				+ in.value(n -> n.equals("#Phase") ? "0020" : "001").booleanValue());
	}
}
