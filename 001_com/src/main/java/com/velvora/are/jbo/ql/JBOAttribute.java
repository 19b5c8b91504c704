package com.velvora.are.jbo.ql;

/**
 * An attribute in a query, such as "O.RoleID" or "ItemNo", or a wildcard ("*", "O.*").
 */
public class JBOAttribute extends Element {
	/** Attribute types: one of a class, or a name no class has, which is written as it is. */
	public static final int CLASS_ATTRIBUTE = 1, OTHER_NAME = 2;

	private final String name;
	private final int attributeType;
	private final boolean expression;
	private JBOClass jboClass;
	private int usedIn;

	JBOAttribute(String text, String officalExpression, String name, int attributeType, boolean expression,
			JBOClass jboClass, int usedIn) {
		super(ATTRIBUTE, text, officalExpression);
		this.name = name;
		this.attributeType = attributeType;
		this.expression = expression;
		this.jboClass = jboClass;
		this.usedIn = usedIn;
	}

	/** The name without the class alias; "*" for a wildcard. */
	public String getName() {
		return name;
	}

	public int getAttributeType() {
		return attributeType;
	}

	/** True for a wildcard, which stands for several attributes. */
	public boolean isExpression() {
		return expression;
	}

	/** The class the attribute belongs to, or null for OTHER_NAME. */
	public JBOClass getJboClass() {
		return jboClass;
	}

	public void setJboClass(JBOClass jboClass) {
		this.jboClass = jboClass;
	}

	public String getClassAlias() {
		return jboClass == null ? null : jboClass.getAlias();
	}

	/**
	 * The clause the attribute is in: 0 the select list, 1 FROM or ON, 2 WHERE, 3 GROUP BY, 4
	 * HAVING, 5 ORDER BY, 6 the SET of an update.
	 */
	public int getUsedIn() {
		return usedIn;
	}

	public void setUsedIn(int usedIn) {
		this.usedIn = usedIn;
	}
}
