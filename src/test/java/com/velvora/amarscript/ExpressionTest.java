/*
 * Tests the expression language through the calls its callers make: flow post-scripts, ELContext
 * conditions with business-object beans, report formulas with constants, and decision-tree rules.
 * Further tests pin operator precedence and associativity, the types of values and built-in
 * functions, and the error level each failure carries. Most cases evaluate without a database
 * transaction, through the value helper.
 */
package com.velvora.amarscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.script.AmarInterpreter;
import com.velvora.script.AmarScript;
import com.velvora.script.Anything;
import com.velvora.script.CannotFindContextVariableException;
import com.velvora.script.ScriptObject;

import org.junit.Test;

public class ExpressionTest {

	/**
	 * Evaluates without a transaction and returns the result as text.
	 */
	private static String value(String sExpression) throws Exception {
		return Expression.getExpressionValue(sExpression, (Transaction) null).toStringValue();
	}

	@Test
	public void callersExpressionsGiveTheirValues() throws Exception {
		TestStart.start();
		// A flow post-script picks the next phase from the opinion and the action.
		AmarInterpreter interpreter = new AmarInterpreter();
		interpreter.getMemory().setAttribute("#PhaseOpinion1", "同意");
		interpreter.getMemory().setAttribute("#PhaseAction", "批准");
		String sPostScript = "IF(#PhaseOpinion1='退回补充资料','3000',IF(#PhaseAction='批准','1000','8000'))";
		// The opinion is not the return one, so the inner IF runs, and the action 批准 gives 1000.
		assertEquals("1000", interpreter.explain(null, sPostScript).stringValue());
		interpreter.getMemory().setAttribute("#PhaseOpinion1", "退回补充资料");
		assertEquals("3000", interpreter.explain(null, sPostScript).stringValue());

		// A classification condition on the variables and a business-object bean of an ELContext.
		ELContext context = new ELContext();
		context.setJBOTransaction(JBOFactory.createJBOTransaction());
		context.defineVarible("#UserID", "test01");
		context.defineVarible("#OverdueDays", 95);
		context.defineBeans("{\"u\":{\"Type\":\"BizObject\",\"Name\":\"User\",\"MainClass\":\"jbo.sys.USER_INFO\","
				+ "\"Query\":\"UserID='#UserID'\"}}");
		// User is loaded by the bean's query with #UserID replaced, then its fields are compared
		// like variables.
		assertEquals(true, Expression.getExpressionValue("User.Status='1' and #OverdueDays>90", context).booleanValue());
		assertEquals(false, Expression.getExpressionValue("User.BelongOrg<>'100200' or #OverdueDays<=90", context)
				.booleanValue());

		// A report formula after its constants are replaced.
		String sFormula = Expression.pretreatConstant("(1200.5+#Year-2000)*2/100", new String[][] { { "#Year", "2024" } });
		// After the constant is replaced the formula is (1200.5+2024-2000)*2/100 = 1224.5*2/100 =
		// 24.49.
		assertEquals(24.49, Expression.getExpressionValue(sFormula, (Transaction) null).doubleValue(), 1e-9);

		// A decision-tree rule on node values and a script object of the interpreter's memory.
		ScriptObject nodeValues = new ScriptObject();
		nodeValues.setAttribute("N01", "700");
		ScriptObject policy = new ScriptObject();
		policy.setAttribute("MinScore", "600");
		interpreter.getMemory().setAttribute("Policy", policy);
		String sRule = AmarScript.pretreatObjectAttributes("NODEVALUE.N01 >= Policy.MinScore", "NODEVALUE", nodeValues);
		// Only the attributes of the named object are replaced by their values; Policy.MinScore is
		// left for the interpreter to read from its memory.
		assertEquals("700 >= Policy.MinScore", sRule);
		assertEquals("true", interpreter.explain(null, sRule).toStringValue());
		ASValuePool parameters = new ASValuePool();
		parameters.setAttribute("Score", "650");
		// Constants found in the pool are replaced; #Other is not in it and stays as it is.
		assertEquals("650>600 and #Other", AmarScript.pretreatConstantEx("#Score>600 and #Other", parameters));
	}

	@Test
	public void operatorsBindByPrecedenceAndFromTheLeft() throws Exception {
		assertEquals("7", value("1+2*3"));
		assertEquals("9", value("(1+2)*3"));
		// Left to right: (10-4)-3 = 3, not 10-(4-3) = 9.
		assertEquals("3", value("10-4-3"));
		// % and * share a level and bind from the left: (7%3)*1 = 1.
		assertEquals("1", value("7%3*1"));
		assertEquals("-2", value("-5+3"));
		assertEquals("true", value("2*3>5 and 1=1 or 1=2"));
		// Expected false: 1=2 is false, and 1=1 and 2=3 is false.
		assertEquals("false", value("1=2 or 1=1 and 2=3"));
		assertEquals("true", value("not 1>2 && !(2<1)"));
		assertEquals("c", value("if(1>2,'a',if(2>1,'c','d'))"));
		// A minus after a variable subtracts.
		ELContext context = new ELContext();
		context.defineVarible("#x", 8);
		// Expected 3, the difference 8-5, not 8 followed by a negative 5.
		assertEquals("3", Expression.getExpressionValue("#x-5", context).toStringValue());
	}

	@Test
	public void valuesKeepTheirTypes() throws Exception {
		Any sum = Expression.getExpressionValue("1+2", (Transaction) null);
		assertEquals("Number", sum.getType());
		assertEquals("3", sum.toStringValue());
		// Division is not integer division: 7/2 gives 3.5.
		assertEquals("3.5", value("7/2"));
		// With a text operand + joins as text; the next line shows two texts are joined too.
		assertEquals("a1", value("'a'+1"));
		assertEquals("12", value("'1'+'2'"));
		ELContext context = new ELContext();
		context.defineVarible("#n", "41");
		// The variable holds the text 41, yet + 1 gives 42.
		assertEquals("42", Expression.getExpressionValue("#n+1", context).toStringValue());
		// Text against a number compares as numbers (10 > 9); two texts compare as text ('10' <
		// '9').
		assertEquals("true", value("'abc'<'abd' and '10'>9 and '10'<'9'"));
		// Adding a number to a date adds days: 2024 is a leap year, so 02/28 + 2 is 03/01.
		Any date = Expression.getExpressionValue("date('2024/02/28')+2", (Transaction) null);
		assertEquals("Date", date.getType());
		assertEquals("2024/03/01", date.toStringValue());
		// A date minus a date gives days; February 2024 has 29.
		assertEquals("29", value("date('2024/03/01')-date('2024/02/01')"));
		assertEquals("true", value("date('2024/03/01')>date('2024/02/29')"));
		assertEquals("true", value("'02' in {'01','02'} and not 3 in {1,2}"));
		// Rounds 2.345 to 2.35 at two places.
		assertEquals("2.35", value("round(2.345,2)"));
		// Positions count from 1: three characters from the second of abcdef are bcd.
		assertEquals("bcd", value("substr('abcdef',2,3)"));
		// 3 + 3 + 2 = 8.
		assertEquals("8", value("length('abc')+abs(-3)+max(1,2)"));
		// The type name is accepted in lower case and trailing zeros are dropped.
		assertEquals("12.5", new Any("number", "12.50").toStringValue());
		assertEquals(2, new Any(2).intValue());
	}

	/**
	 * Callers read the level: 1 means the expression itself is wrong and they abort, 2 means a
	 * value is wrong and they skip the item.
	 */
	@Test
	public void errorsCarryTheLevelCallersTest() throws Exception {
		// The expression itself is wrong: level 1, the callers abort.
		for (String s : new String[] { "1 +", "'abc", "foo(1)", "1 2", "{1,'a'}", "- #x", "1 ? 2" })
			assertLevel(s, 1);
		try {
			// An undefined variable raises its own exception type, still at level 1.
			value("#none+1");
			fail();
		} catch (CannotFindContextVariableException e) {
			assertEquals(1, e.getErrorLevel());
		}
		// A value is wrong: level 2, the callers skip the item.
		for (String s : new String[] { "1/0", "5%0", "'a'*2", "if('x',1,2)", "date('2024/13/01')" })
			assertLevel(s, 2);
		try {
			// Text that is not a number is rejected when the value is built, at level 2.
			new Any("Number", "x");
			fail();
		} catch (ExpressionException e) {
			assertEquals(2, e.getErrorLevel());
		}
	}

	/**
	 * Fails with the expression and its result if it evaluates; otherwise checks the level, naming
	 * the expression in the message.
	 */
	private static void assertLevel(String sExpression, int iLevel) throws Exception {
		try {
			Anything value = Expression.getExpressionValue(sExpression, (Transaction) null);
			fail(sExpression + " gave " + value);
		} catch (ExpressionException e) {
			assertEquals(sExpression, iLevel, e.getErrorLevel());
		}
	}
}
