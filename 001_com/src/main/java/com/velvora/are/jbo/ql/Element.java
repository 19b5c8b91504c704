package com.velvora.are.jbo.ql;

/**
 * One element of a parsed JBO query: a keyword, a class, an attribute, a parameter or other text.
 */
public class Element {
	/** Types of elements; CLASS is a JBOClass and ATTRIBUTE a JBOAttribute. */
	public static final int KEYWORD = 0, SYMBOL = 1, LITERAL = 2, PARAMETER = 3, CLASS = 4, ATTRIBUTE = 5, NAME = 6,
			FUNCTION = 7;

	private final int type;
	private final String expression;
	private final String officalExpression;

	Element(int type, String expression, String officalExpression) {
		this.type = type;
		this.expression = expression;
		this.officalExpression = officalExpression;
	}

	public int getType() {
		return type;
	}

	/**
	 * The text as the query wrote it; for a parameter its name, for a NAME (a column alias such as
	 * "V.Num") the name without "V.".
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * The text as SQL takes it: keywords in upper case, an attribute as its column (with its alias
	 * when the query gave one), a class as its absolute name, a parameter as ":Name".
	 */
	public String getOfficalExpression() {
		return officalExpression;
	}

	public String toString() {
		return officalExpression;
	}
}
