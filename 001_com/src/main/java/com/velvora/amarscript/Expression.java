package com.velvora.amarscript;

import com.velvora.are.sql.ASResultSet;
import com.velvora.are.sql.Transaction;
import com.velvora.biz.workflow.util.ASTmpExpr;
import com.velvora.script.AmarInterpreter;
import com.velvora.script.AmarScript;

import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates expressions in the script language (com.velvora.script).
 */
public class Expression {
	/** A 'string', or a call name(arguments) whose arguments hold no call. */
	private static final Pattern CALL = Pattern.compile("'[^']*'|(?<![\\w.#])([A-Za-z_]\\w*)\\s*\\((?:[^()']|'[^']*')*\\)");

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

	/**
	 * Replaces each call of a function the language does not have (a database function) with the
	 * value the database gives for it, inner calls first: a number as it is, anything else quoted.
	 */
	public static String pretreatMethod(String sExpression, Transaction Sqlca) throws Exception {
		for (boolean bCalled = true; bCalled;) {
			bCalled = false;
			Matcher m = CALL.matcher(sExpression);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String sValue = m.group();
				if (m.group(1) != null && !ASTmpExpr.isKeyword(m.group(1))) {
					ASResultSet rs = Sqlca.getResultSet("select " + sValue + " from dual");
					rs.next();
					sValue = rs.getString(1);
					int iType = rs.getMetaData().getColumnType(1);
					boolean bNumber = sValue != null && (iType == Types.NUMERIC || iType == Types.DECIMAL
							|| iType == Types.INTEGER || iType == Types.BIGINT || iType == Types.DOUBLE);
					rs.close();
					sValue = bNumber ? sValue : "'" + (sValue == null ? "" : sValue) + "'";
					bCalled = true;
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(sValue));
			}
			m.appendTail(sb);
			sExpression = sb.toString();
		}
		return sExpression;
	}
}
