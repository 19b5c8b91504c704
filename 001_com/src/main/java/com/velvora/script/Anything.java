package com.velvora.script;

import com.velvora.are.util.ASValuePool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A value of the script language: Number, String, Boolean, Date, Null, or an array of one of them
 * ("Number[]"...), with the operators and functions applied to it. The pool the constructors take
 * is the interpreter's memory; the evaluator reads variables from it, so a value keeps no reference
 * to it.
 */
public class Anything {
	private static final String[] TYPES = { "Number", "String", "Boolean", "Date", "Null" };

	private String type;
	private Object value;

	public Anything(ASValuePool context, String sValue) {
		type = "String";
		value = sValue == null ? "" : sValue;
	}

	public Anything(ASValuePool context, int iValue) {
		type = "Number";
		value = Double.valueOf(iValue);
	}

	/** A value of the type (case ignored) read from its text. */
	public Anything(ASValuePool context, String sType, String sValue) throws AnythingException {
		for (String t : TYPES)
			if (t.equalsIgnoreCase(sType))
				type = t;
		if (type == null)
			throw new AnythingException("Expression:不支持的数据类型" + sType);
		value = sValue == null ? "" : sValue;
		if (type.equals("Number"))
			value = doubleValue();
		else if (type.equals("Boolean"))
			value = booleanValue();
		else if (type.equals("Date"))
			value = dateValue();
	}

	/** An array; sType is its elements' type followed by "[]". */
	public Anything(ASValuePool context, String sType, Vector<Anything> values) {
		type = sType;
		value = values;
	}

	protected Anything(Anything other) {
		type = other.type;
		value = other.value;
	}

	private static Anything of(String sType, Object oValue) {
		Anything result = new Anything(null, "");
		result.type = sType;
		result.value = oValue;
		return result;
	}

	private static Anything number(double d) {
		return of("Number", d);
	}

	public String getType() {
		return type;
	}

	public double doubleValue() throws AnythingException {
		if (value instanceof Double)
			return (Double) value;
		if (value instanceof String)
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				// falls through to the error below
			}
		throw new AnythingException("Expression:[" + toStringValue() + "]不是数值");
	}

	public int intValue() throws AnythingException {
		return (int) doubleValue();
	}

	public String stringValue() throws AnythingException {
		return toStringValue();
	}

	public boolean booleanValue() throws AnythingException {
		if (value instanceof Boolean)
			return (Boolean) value;
		if ("true".equalsIgnoreCase(toStringValue()) || "false".equalsIgnoreCase(toStringValue()))
			return Boolean.parseBoolean(toStringValue());
		throw new AnythingException("Expression:[" + toStringValue() + "]不是布尔值");
	}

	public AmarDate dateValue() throws AnythingException {
		if (value instanceof AmarDate)
			return (AmarDate) value;
		try {
			if (value instanceof String)
				return new AmarDate((String) value);
		} catch (AmarDateException e) {
			throw new AnythingException(e.getMessage());
		}
		throw new AnythingException("Expression:[" + toStringValue() + "]不是日期");
	}

	/** The value itself; a plain value needs no call to be worked out. */
	public Anything methodValue() throws Exception {
		return this;
	}

	/** The text of the value: numbers without trailing zeros, arrays joined by commas. */
	public String toStringValue() {
		if (value instanceof Double)
			return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
		if (value instanceof Vector)
			return String.join(",", texts());
		return String.valueOf(value);
	}

	public String[] toStringArray() throws Exception {
		return texts().toArray(new String[0]);
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Anything item : elements())
			texts.add(item.toStringValue());
		return texts;
	}

	@SuppressWarnings("unchecked")
	private List<Anything> elements() {
		return value instanceof Vector ? (Vector<Anything>) value : Collections.singletonList(this);
	}

	public String toString() {
		return toStringValue();
	}

	private boolean isNumeric() {
		try {
			doubleValue();
			return true;
		} catch (AnythingException e) {
			return false;
		}
	}

	/** With a Number on either side, both must read as numbers. */
	private boolean numericWith(Anything other) {
		return (value instanceof Double || other.value instanceof Double) && isNumeric() && other.isNumeric();
	}

	/** Numbers compare by value, dates by day, anything else by text. */
	public int compareTo(Anything anyOther) throws Exception {
		if (numericWith(anyOther))
			return Double.compare(doubleValue(), anyOther.doubleValue());
		if (value instanceof AmarDate || anyOther.value instanceof AmarDate)
			return dateValue().compareTo(anyOther.dateValue());
		return toStringValue().compareTo(anyOther.toStringValue());
	}

	public Anything getCompareResult(Anything anyOther, String sOperator) throws Exception {
		int i = compareTo(anyOther);
		switch (sOperator) {
		case "=": case "==":
			return of("Boolean", i == 0);
		case "<>": case "!=":
			return of("Boolean", i != 0);
		case "<":
			return of("Boolean", i < 0);
		case ">":
			return of("Boolean", i > 0);
		case "<=":
			return of("Boolean", i <= 0);
		case ">=":
			return of("Boolean", i >= 0);
		default:
			throw new AmarScriptException("Expression:不支持的比较运算" + sOperator);
		}
	}

	/**
	 * Applies the operator or function to this value and the others: the unary not, abs, length,
	 * date; the binary arithmetic, comparison, logic, in, round, max, min; substr(s,start,length)
	 * with start counted from 1. "+" joins text unless both sides are numbers; a date plus or minus
	 * a number moves it by days, and a date minus a date gives the days between.
	 */
	public Anything operateWith(String sOperator, Anything... others) throws Exception {
		String op = sOperator.toLowerCase();
		if (others.length == 0) {
			switch (op) {
			case "not": case "!":
				return of("Boolean", !booleanValue());
			case "abs":
				return number(Math.abs(doubleValue()));
			case "length":
				return number(toStringValue().length());
			case "date":
				return of("Date", dateValue());
			}
		} else if (others.length == 1) {
			Anything b = others[0];
			switch (op) {
			case "+":
				if (value instanceof AmarDate)
					return of("Date", dateValue().addDays(b.intValue()));
				if (numericWith(b))
					return number(doubleValue() + b.doubleValue());
				return of("String", toStringValue() + b.toStringValue());
			case "-":
				if (value instanceof AmarDate && b.value instanceof AmarDate)
					return number(b.dateValue().daysTo(dateValue()));
				if (value instanceof AmarDate)
					return of("Date", dateValue().addDays(-b.intValue()));
				return number(doubleValue() - b.doubleValue());
			case "*":
				return number(doubleValue() * b.doubleValue());
			case "/": case "%":
				if (b.doubleValue() == 0)
					throw new AnythingException("Expression:除数为零");
				return number(op.equals("/") ? doubleValue() / b.doubleValue() : doubleValue() % b.doubleValue());
			case "and": case "&&":
				return of("Boolean", booleanValue() && b.booleanValue());
			case "or": case "||":
				return of("Boolean", booleanValue() || b.booleanValue());
			case "in":
				for (Anything item : b.elements())
					if (compareTo(item) == 0)
						return of("Boolean", true);
				return of("Boolean", false);
			case "round":
				return number(BigDecimal.valueOf(doubleValue()).setScale(b.intValue(), RoundingMode.HALF_UP).doubleValue());
			case "max":
				return compareTo(b) >= 0 ? this : b;
			case "min":
				return compareTo(b) <= 0 ? this : b;
			default:
				return getCompareResult(b, op);
			}
		} else if (others.length == 2 && op.equals("substr")) {
			String s = toStringValue();
			int iBegin = Math.min(Math.max(others[0].intValue() - 1, 0), s.length());
			return of("String", s.substring(iBegin, Math.min(s.length(), iBegin + Math.max(others[1].intValue(), 0))));
		}
		throw new AmarScriptException("Expression:不支持的运算" + sOperator + "（" + others.length + "个参数）");
	}
}
