package com.velvora.script;

import com.velvora.are.util.ASValuePool;
import com.velvora.are.util.StringFunction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text replacements applied to a script before it is explained; a name without a value stays.
 */
public class AmarScript {
	private static final Pattern CONSTANT = Pattern.compile("(#\\w+)");

	private interface Lookup {
		Object get(String sName) throws Exception;
	}

	private static String replace(String sExpression, Pattern pattern, Lookup lookup) throws Exception {
		Matcher m = pattern.matcher(sExpression);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = lookup.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Replaces each #Name with its value in the table {{"#Name", value}, ...}. */
	public static String pretreatConstant(String sExpression, String[][] constants) throws Exception {
		return replace(sExpression, CONSTANT, name -> StringFunction.getAttribute(constants, name));
	}

	/** Replaces each #Name with its value in the pool, named with or without the "#". */
	public static String pretreatConstantEx(String sExpression, ASValuePool constants) throws Exception {
		return replace(sExpression, CONSTANT, name -> constants.getAttribute(name) != null
				? constants.getAttribute(name) : constants.getAttribute(name.substring(1)));
	}

	/** Replaces each OBJECT.Attribute, OBJECT the name given, with the object's attribute. */
	public static String pretreatObjectAttributes(String sExpression, String sObjectName, IScriptObject object)
			throws Exception {
		return replace(sExpression, Pattern.compile("\\b" + Pattern.quote(sObjectName) + "\\.(\\w+)"),
				object::getAttribute);
	}
}
