package com.velvora.biz.workflow.util;

import com.velvora.script.AmarID;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tokenizer of script expressions. getID reads the token at a position: Name is its kind,
 * Content the text read, Value the literal or the operator or function name, Attribute the
 * operand's type or the arity (单目, 双目, 三目), Order the operator's precedence (brackets,
 * functions and separators 0).
 */
class AmarIDManager4ADE {
	// 1 blanks, 2 'string', 3 number, 4 #variable, 5 Object.Attribute, 6 word (7 followed by "("), 8 symbol
	private static final Pattern TOKEN = Pattern.compile("(\\s+)|'([^']*)'|(\\d+(?:\\.\\d+)?)|(#\\w+)"
			+ "|([A-Za-z_]\\w*\\.\\w+)|([A-Za-z_]\\w*)(\\s*\\()?|(<=|>=|<>|!=|==|&&|\\|\\||[-+*/%=<>!(){},])");
	private static final Map<String, Integer> ORDER = new HashMap<String, Integer>();
	private static final Map<String, String> ARITY = new HashMap<String, String>();
	static {
		String[][] operators = { { "or", "||" }, { "and", "&&" }, { "not", "!" },
				{ "=", "==", "<>", "!=", "<", ">", "<=", ">=", "in" }, { "+", "-" }, { "*", "/", "%" } };
		for (int i = 0; i < operators.length; i++)
			for (String op : operators[i])
				ORDER.put(op, i + 1);
		String[][] functions = { { "单目", "abs", "length", "date" }, { "双目", "round", "max", "min" },
				{ "三目", "if", "substr" } };
		for (String[] f : functions)
			for (int i = 1; i < f.length; i++)
				ARITY.put(f[i], f[0]);
	}

	/** Whether the word is a function or a word operator of the language, case ignored. */
	static boolean isWord(String sWord) {
		String s = sWord.toLowerCase();
		return ARITY.containsKey(s) || ORDER.containsKey(s);
	}

	static AmarID getID(String sExpression, int iScanPos) {
		Matcher m = TOKEN.matcher(sExpression).region(iScanPos, sExpression.length());
		if (!m.lookingAt())
			return new AmarID("未知", "", sExpression.substring(iScanPos, iScanPos + 1), "", 0);
		String s = m.group();
		if (m.group(1) != null)
			return new AmarID("忽略", s, s, "", 0);
		if (m.group(2) != null)
			return new AmarID("操作数", m.group(2), s, "String", 0);
		if (m.group(3) != null)
			return new AmarID("操作数", s, s, "Number", 0);
		if (m.group(4) != null)
			return new AmarID("变量", s, s, "", 0);
		if (m.group(5) != null)
			return new AmarID("外部函数", s, s, "", 0);
		String word = s;
		if (m.group(6) != null) {
			word = m.group(6).toLowerCase();
			if (m.group(7) != null && ARITY.containsKey(word))
				return new AmarID("函数", word, s, ARITY.get(word), 0);
			s = m.group(6);
			if (word.equals("true") || word.equals("false"))
				return new AmarID("操作数", word, s, "Boolean", 0);
		}
		switch (word) {
		case "(":
			return new AmarID("左括号", s, s, "", 0);
		case ")":
			return new AmarID("右括号", s, s, "", 0);
		case "{":
			return new AmarID("数组开始", s, s, "", 0);
		case "}":
			return new AmarID("数组结束", s, s, "", 0);
		case ",":
			return new AmarID("分隔符", s, s, "", 0);
		}
		if (ORDER.containsKey(word))
			return new AmarID("运算符", word, s, ORDER.get(word) == 3 ? "单目" : "双目", ORDER.get(word));
		return new AmarID("未知", word, s, "", 0);
	}
}
