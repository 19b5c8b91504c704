/*
 * Parses an expression string into a tree of nodes using two stacks, and evaluates that tree later
 * against a name resolver. parse reads tokens with AmarIDManager4ADE.getID and pushes literals
 * onto an operand stack. Operators, brackets, functions, array starts and separators go onto an
 * operator stack and are reduced by their Order into operator nodes built by getASOperator.
 * Variables and external functions become nodes with no operands, so their values are looked up
 * only when value() runs. Constant nodes keep one Anything in constOfme and forward the Anything
 * API to it, while value() recurses through child nodes and combines results through operateWith.
 */
package com.velvora.biz.workflow.util;

import com.velvora.are.ARE;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.ASValuePool;
import com.velvora.script.AmarDate;
import com.velvora.script.AmarID;
import com.velvora.script.AmarScriptException;
import com.velvora.script.Anything;
import com.velvora.script.AnythingException;
import com.velvora.script.CannotFindContextVariableException;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.function.Function;

/**
 * 表达式解析
 */
@SuppressWarnings("all")
public class ASTmpExpr extends Anything {
	
	/**
	 * Literal of a constant node; null on operator, variable and function nodes, which use opID
	 * and operandList instead.
	 */
	Anything constOfme;

	/**
	 * Token this node stands for: its Name selects how value() evaluates the node, its Value is
	 * the operator given to operateWith, and its Content is the variable text handed to the
	 * resolver.
	 */
	AmarID opID;

	/**
	 * Children in source order; each is either a nested ASTmpExpr or a plain literal Anything, and
	 * value() handles both.
	 */
	List<Anything> operandList = new ArrayList<Anything>();

	/**
	 * Pool passed to every Anything this class creates, including array and Null results.
	 */
	private static ASValuePool context;

	/**
	 * Builds an operator node; operands must arrive left to right, which getASOperator restores
	 * after popping them in reverse.
	 */
	private ASTmpExpr(AmarID opID, Anything... operands) {
		super(null, (String) null);
		this.opID = opID;
		for (Anything operand : operands)
			operandList.add(operand);
	}

	/**
	 * Constant leaf, used for literal operands returned by getOperand and for a parse result that
	 * is a plain value.
	 */
	ASTmpExpr(Anything anything) {
		super(null, (String) null);
		constOfme = anything;
	}

	@Override
	public String toString() {
		// Constants print their value; other nodes print token name, content and the operand list,
		// whose toString recurses into child nodes.
		if (constOfme != null)
			return String.valueOf(constOfme);
		return "N:" + opID.Name + "C:" + opID.Content + "参数：" + operandList;
	}

	public boolean isConst() {
		return constOfme != null;
	}

	public boolean isIf() {
		// Matches only a token whose Value is exactly lower-case if; value() uses it to evaluate
		// lazily, and FlowFactory.getNextPhases uses it to walk both branches.
		return opID != null && opID.Value.equals("if");
	}

	/** The operand at the index (0 the first), as a node. */
	public ASTmpExpr getOperand(int i) {
		Anything operand = operandList.get(i);
		// A plain literal is wrapped anew on each call, so the returned node is a fresh object and
		// not the stored operand.
		return operand instanceof ASTmpExpr ? (ASTmpExpr) operand : new ASTmpExpr(operand);
	}

	public Anything asAnything() {
		// Null for every non-constant node.
		return constOfme;
	}

	/**
	 * Evaluates the node. The resolver gives the object of a variable (#Name) or of the Name in
	 * Name.Attribute, whose getAttribute(Attribute) is read; IF evaluates only the branch its
	 * condition picks. An array holding a variable or an expression is made of its elements' values.
	 */
	public Anything value(Function<String, Object> resolver) throws Exception {
		// Constants, including literal arrays built at parse time, are returned without consulting
		// the resolver.
		if (constOfme != null)
			return constOfme;
		String sName = opID.Content;
		int iDot = sName.indexOf('.');
		if (opID.Name.equals("变量") || opID.Name.equals("外部函数")) {
			// For a Content of a.b the resolver receives a, and getAttribute is then called with
			// b; with no dot the whole Content is resolved and converted.
			Object o = resolver.apply(iDot < 0 ? sName : sName.substring(0, iDot));
			if (o == null)
				throw new CannotFindContextVariableException("Expression:找不到变量或对象" + sName);
			if (iDot < 0)
				return toAnything(o);
			// getAttribute is found by reflection, so any resolved type with a public one-argument
			// getAttribute accepting a String works; the first match in getMethods is used and its
			// result goes through toAnything.
			for (Method m : o.getClass().getMethods())
				if (m.getName().equals("getAttribute") && m.getParameterTypes().length == 1
						&& m.getParameterTypes()[0].isAssignableFrom(String.class))
					return toAnything(m.invoke(o, sName.substring(iDot + 1)));
			throw new AmarScriptException("Expression:对象不能读取属性" + sName);
		}
		if (opID.Name.equals("数组开始")) {
			// parse builds an array node only when some element is a node, so the list is never
			// empty and values.get(0) exists.
			Vector<Anything> values = new Vector<Anything>();
			for (Anything operand : operandList) {
				values.add(value(operand, resolver));
				// Each element's type is checked against the first as soon as it is evaluated, so
				// a Number followed by a String fails on the second element.
				if (!values.get(0).getType().equals(values.lastElement().getType()))
					throw new AmarScriptException("Expression:表达式中数组元素类型不一致" + this);
			}
			// The array type is the element type plus [], such as Number[].
			return new Anything(context, values.get(0).getType() + "[]", values);
		}
		// Operand 0 is evaluated first for every operator; for if it is the condition.
		Anything first = value(operandList.get(0), resolver);
		if (isIf())
			return value(operandList.get(first.booleanValue() ? 1 : 2), resolver);
		// The remaining operands are evaluated left to right and passed to the first operand's
		// operateWith, with the token Value as the operator.
		Anything[] others = new Anything[operandList.size() - 1];
		for (int i = 0; i < others.length; i++)
			others[i] = value(operandList.get(i + 1), resolver);
		return first.operateWith(opID.Value, others);
	}

	/**
	 * Lets value() treat literal children and node children alike.
	 */
	private static Anything value(Anything operand, Function<String, Object> resolver) throws Exception {
		return operand instanceof ASTmpExpr ? ((ASTmpExpr) operand).value(resolver) : operand;
	}

	/**
	 * A DataElement is unwrapped first so its value goes through the same checks; Integer 5
	 * becomes type Number with text 5, a Date is formatted as year/month/day with slashes, null
	 * becomes an empty Null, and anything else is passed as its toString text.
	 */
	private static Anything toAnything(Object o) throws Exception {
		if (o instanceof DataElement)
			o = ((DataElement) o).getValue();
		if (o instanceof Anything)
			return (Anything) o;
		if (o == null)
			return new Anything(context, "Null", "");
		if (o instanceof Number || o instanceof Boolean)
			return new Anything(context, o instanceof Number ? "Number" : "Boolean", o.toString());
		if (o instanceof Date)
			return new Anything(context, "Date", new SimpleDateFormat("yyyy/MM/dd").format(o));
		return new Anything(context, o.toString());
	}
	
	/**
	 * The number of operands popped is four, three, two or one for the Attribute values 四目, 三目, 双目
	 * and 单目; they are popped last-first and passed first-first, so for 6>x with x on top, x is
	 * operand 2. Any other Attribute pops one operand and returns it, and the caller's push
	 * restores the stack, which is how reducing a bracket or separator leaves operands unchanged.
	 */
	private static Anything getASOperator(Stack<Anything> stackOperand,
			AmarID idOperator) throws Exception {
		Anything anyOperand1, anyOperand2, anyOperand3, anyOperand4;
		if (idOperator.Attribute.equalsIgnoreCase("四目")) {
			anyOperand4 = popOperand(stackOperand);
			anyOperand3 = popOperand(stackOperand);
			anyOperand2 = popOperand(stackOperand);
			anyOperand1 = popOperand(stackOperand);
			ASTmpExpr result = new ASTmpExpr(idOperator, anyOperand1,
					anyOperand2, anyOperand3, anyOperand4);
			return result;
		} else if (idOperator.Attribute.equalsIgnoreCase("三目")) {
			anyOperand3 = popOperand(stackOperand);
			anyOperand2 = popOperand(stackOperand);
			anyOperand1 = popOperand(stackOperand);
			ASTmpExpr result = new ASTmpExpr(idOperator, anyOperand1,
					anyOperand2, anyOperand3);
			return result;
		} else if (idOperator.Attribute.equalsIgnoreCase("双目")) {
			anyOperand2 = popOperand(stackOperand);
			anyOperand1 = popOperand(stackOperand);
			ASTmpExpr result = new ASTmpExpr(idOperator, anyOperand1,
					anyOperand2);
			return result;
		} else if (idOperator.Attribute.equalsIgnoreCase("单目")) {
			anyOperand1 = popOperand(stackOperand);
			ASTmpExpr result = new ASTmpExpr(idOperator, anyOperand1);
			return result;
		} else {
			anyOperand1 = popOperand(stackOperand);
			return anyOperand1;
		}
	}

	/**
	 * Stack.pop throws EmptyStackException when operands run out, and parse turns that into a
	 * count-mismatch error.
	 */
	private static Anything popOperand(Stack<Anything> stackOperand)
			throws Exception {
		Anything anyOperand = null;
		anyOperand = stackOperand.pop();
		return anyOperand;
	}

	/** Whether the word is one of the language's functions or word operators. */
	public static boolean isKeyword(String sWord) {
		return AmarIDManager4ADE.isWord(sWord);
	}

	/**
	 * 解析表达式
	 * 
	 */
	public static ASTmpExpr parse(String sExpression) throws Exception {
		// Null or empty text gives a constant node holding an empty value, without tokenizing.
		if (sExpression == null || sExpression.equals(""))
			return new ASTmpExpr(new Anything(context, ""));

		int iScanPos = 0;
		Anything anyOperateResult = new Anything(context, 0);
		Stack<Anything> StackOperand = new Stack<Anything>();
		Stack<AmarID> StackOperator = new Stack<AmarID>();
		AmarID idCurrent, idOperator, idNext;
		// Sentinel previous token, so a leading minus as in -5+1 is read as a negative number.
		AmarID idLast = new AmarID("开始", "", "", "", 0);
		int iExpressionLen = sExpression.length();

		try {
			// 根据给定表达式的从头到尾扫描
			while (iScanPos < iExpressionLen) {
				// Each token is read at the current position; the position then advances by that
				// token's Content length at the end of the loop.
				idCurrent = AmarIDManager4ADE.getID(sExpression, iScanPos);
				// 如果是操作数压入栈中
				if (idCurrent.Name.equalsIgnoreCase("操作数"))
					StackOperand.push(new Anything(context, idCurrent.Attribute,
							idCurrent.Value));
				// 如果是运算符
				else if (idCurrent.Name.equalsIgnoreCase("运算符")) {
					// 如果是 - 且前面不是操作数、变量、右括号、数组结束或外部函数，
					// 则把后面一位数作为负数
					if (idCurrent.Content.equalsIgnoreCase("-")
							&& !idLast.Name.equalsIgnoreCase("操作数")
							&& !idLast.Name.equalsIgnoreCase("变量")
							&& !idLast.Name.equalsIgnoreCase("右括号")
							&& !idLast.Name.equalsIgnoreCase("数组结束")
							&& !idLast.Name.equalsIgnoreCase("外部函数")) {
						// The token read is the one starting right after the minus and must be a
						// Number; prefixing its Content with - makes the advance at the end of the
						// loop skip both, so for -5 the Content becomes -5, length 2.
						idNext = AmarIDManager4ADE.getID(sExpression,
								iScanPos + 1);
						// 则取后一个数作为负数
						if (!idNext.Attribute.equalsIgnoreCase("Number"))
							throw new AmarScriptException(
									"Expression:表达式书写错误1"
											+ sExpression);
						idNext.Content = "-" + idNext.Content;
						idNext.Value = "-" + idNext.Value;
						idCurrent = idNext;
						StackOperand.push(new Anything(context,idCurrent.Attribute,idCurrent.Value));
					}
					// 如果是操作符
					else if (StackOperator.empty())
						StackOperator.push(idCurrent);
					else {
						// idLast briefly holds the stack top for the comparison; the end of the
						// loop resets it to the current token.
						idLast = StackOperator.lastElement();
						// 当前操作符优先级是否小于或等于栈顶操作符的优先级
						if (idCurrent.Order <= idLast.Order) {
							// Reducing continues while the current Order is not above the top's,
							// so equal-Order operators group left to right: a-b-c becomes (a-b)-c.
							do {
								// 弹出运算符及操作数计算成功放入操作数栈中
								idOperator = StackOperator.pop();
								anyOperateResult = getASOperator(StackOperand,
										idOperator);
								StackOperand.push(anyOperateResult);
								if (!StackOperator.empty())
									idOperator = StackOperator.lastElement();
							} while (idCurrent.Order <= idOperator.Order
									&& !StackOperator.empty());
							// The current operator waits until a lower-Order operator or the end
							// of input forces its reduction.
							StackOperator.push(idCurrent);
						} else
							StackOperator.push(idCurrent);
					}
				}
				// 如果是左括号或函数则入栈保存
				else if (idCurrent.Name.equalsIgnoreCase("左括号")
						|| idCurrent.Name.equalsIgnoreCase("函数"))
					StackOperator.push(idCurrent);
				// 如果是右括号则一直弹出运算符及操作数直到遇到左括号
				else if (idCurrent.Name.equalsIgnoreCase("右括号")) {
					// The popped 左括号 or 函数 is itself passed to getASOperator, so a function whose
					// Attribute gives an arity becomes a node over its arguments, while a plain
					// bracket only re-pushes its single operand.
					do {
						idOperator = StackOperator.pop();
						anyOperateResult = getASOperator(StackOperand,
								idOperator);
						StackOperand.push(anyOperateResult);
					} while (!idOperator.Name.equalsIgnoreCase("左括号")
							&& !idOperator.Name.equalsIgnoreCase("函数"));
				} else if (idCurrent.Name.equalsIgnoreCase("数组开始"))
					StackOperator.push(idCurrent);
				else if (idCurrent.Name.equalsIgnoreCase("数组结束")) {
					// Each separator and the array start claim one element from the operand stack ({} none).
					// Operators met on the way are reduced first. For {1,2}, popping the separator
					// takes 2 and popping the array start takes 1.
					String sOperandType = "";
					// Set when any element is a variable or expression; the array then stays a
					// node for value() to evaluate.
					boolean bNodeElement = false;
					Vector<Anything> vOperandList = new Vector<Anything>();
					do {
						Anything anyOperand;
						idOperator = StackOperator.pop();
						if (idOperator.Name.equalsIgnoreCase("运算符")) {
							anyOperateResult = getASOperator(StackOperand,
									idOperator);
							StackOperand.push(anyOperateResult);
						} else if (!idLast.Name.equalsIgnoreCase("数组开始")) {
							anyOperand = popOperand(StackOperand);
							// Elements arrive last-first, so every element must match the type of
							// the last one or parsing fails. A variable or an expression has its
							// type only when value() works it out.
							if (anyOperand instanceof ASTmpExpr)
								bNodeElement = true;
							else if (sOperandType.equals(""))
								sOperandType = anyOperand.getType();
							else if (!sOperandType.equals(anyOperand.getType()))
								throw new AmarScriptException(
										"Expression:表达式中数组元素类型不一致"
												+ sExpression);
							vOperandList.insertElementAt(anyOperand, 0);
						}
					} while (!idOperator.Name.equalsIgnoreCase("数组开始"));
					// A literal-only array becomes one typed Anything here, e.g. {1,2} with two
					// Number elements gives Number[]; {} gives an empty Null value.
					if (bNodeElement)
						anyOperateResult = new ASTmpExpr(idOperator, vOperandList.toArray(new Anything[0]));
					else if (vOperandList.size() > 0)
						anyOperateResult = new Anything(context,
								sOperandType + "[]", vOperandList);
					else
						anyOperateResult = new Anything(context, "Null", "");
					StackOperand.push(anyOperateResult);
				} else if (idCurrent.Name.equalsIgnoreCase("分隔符")) {
					// A separator first reduces pending operators back to the nearest 函数, 数组开始 or
					// earlier 分隔符, so each argument or element is complete before the next begins;
					// in f(a+b,c) the + node is built when the comma is met.
					idOperator = StackOperator.lastElement();
					while (!idOperator.Name.equalsIgnoreCase("函数")
							&& !idOperator.Name.equalsIgnoreCase("数组开始")
							&& !idOperator.Name.equalsIgnoreCase("分隔符")) {
						idOperator = StackOperator.pop();
						anyOperateResult = getASOperator(StackOperand,
								idOperator);
						StackOperand.push(anyOperateResult);
						idOperator = StackOperator.lastElement();
					}
					StackOperator.push(idCurrent);
				} else if (idCurrent.Name.equalsIgnoreCase("外部函数")
						|| idCurrent.Name.equalsIgnoreCase("变量")) {
					// Variables and external functions become nodes holding their token and no
					// operands, so their values are looked up only in value().
					ASTmpExpr expr = new ASTmpExpr(idCurrent);
					StackOperand.push(expr);
				} else if (idCurrent.Name.equalsIgnoreCase("忽略")) {
					// 跳过被忽略的内容，不更新上一个标识
					iScanPos = iScanPos + idCurrent.Content.length();
					continue;
				} else
					throw new AmarScriptException(
							"表达式书写错误2（无法识别关键字类型）请检查：<br>1.表达式中的字符串是否添加了单引号。<br>2.函数是否大小写及拼写正确。<br><br>表达式：<br>"
									+ sExpression);

				iScanPos = iScanPos + idCurrent.Content.length();
				idLast = idCurrent;
			}

			// Operators left at the end are reduced from the top down, so the most recently pushed
			// pending operator is built first.
			while (!StackOperator.empty()) {
				idOperator = StackOperator.pop();
				anyOperateResult = getASOperator(StackOperand, idOperator);
				StackOperand.push(anyOperateResult);
			}

			// A well-formed expression leaves exactly one operand; two adjacent literals such as 1
			// 2 leave two and fail here.
			if (StackOperand.size() != 1)
				throw new AmarScriptException("表达式书写错误3<br>表达式：<br>"
						+ sExpression);
			
			anyOperateResult = popOperand(StackOperand);
		} catch (EmptyStackException e) {
			// Too few operands for some operator surfaces here as a count mismatch.
			throw new AmarScriptException(
					"Expression:表达式中运算符与操作数数量不匹配"+ sExpression);
		} catch (CannotFindContextVariableException e) {
			// Logged and rethrown unchanged, so callers still see the specific exception type.
			ARE.getLog().error("=============替换环境变量时发生错误:", e);
			throw e;
		} catch (AnythingException e) {
			ARE.getLog().error("=============解析表达式时发生错误(AmarScript.java)。", e);
			throw e;
		}
		
		// An operator tree is returned as is; a literal or literal-array result is wrapped as a
		// constant node, so parse always returns an ASTmpExpr.
		if(anyOperateResult.getClass().equals(ASTmpExpr.class))
			return (ASTmpExpr) anyOperateResult;
		return new ASTmpExpr(anyOperateResult);
	}

	public static void main(String[] args) throws Exception {
		// Sample expression whose parsed tree is printed through toString.
		String expression = "if(6>#op,'11','22')";
		Anything result = parse(expression);
		System.out.println(result);
	}

	/**
	 * These Anything overrides all forward to constOfme and so apply to nodes where isConst()
	 * is true.
	 */
	public int hashCode() {
		return constOfme.hashCode();
	}

	public boolean equals(Object obj) {
		return constOfme.equals(obj);
	}

	public int compareTo(Anything anyOther) throws Exception {
		return constOfme.compareTo(anyOther);
	}

	public Anything getCompareResult(Anything anyOther, String sOperator)
			throws Exception {
		return constOfme.getCompareResult(anyOther, sOperator);
	}

	public Anything operateWith(String sOperator) throws Exception {
		return constOfme.operateWith(sOperator);
	}

	public Anything operateWith(String sOperator, Anything anyOther)
			throws Exception {
		return constOfme.operateWith(sOperator, anyOther);
	}

	public Anything operateWith(String sOperator, Anything anyOther1,
			Anything anyOther2) throws Exception {
		return constOfme.operateWith(sOperator, anyOther1, anyOther2);
	}

	public Anything operateWith(String sOperator, Anything anyOther1,
			Anything anyOther2, Anything anyOther3) throws Exception {
		return constOfme.operateWith(sOperator, anyOther1, anyOther2, anyOther3);
	}

	public String getType() {
		return constOfme.getType();
	}

	public double doubleValue() throws AnythingException {
		return constOfme.doubleValue();
	}

	public int intValue() throws AnythingException {
		return constOfme.intValue();
	}

	public String stringValue() throws AnythingException {
		return constOfme.stringValue();
	}

	public Anything methodValue() throws Exception {
		return constOfme.methodValue();
	}

	public boolean booleanValue() throws AnythingException {
		return constOfme.booleanValue();
	}

	public AmarDate dateValue() throws AnythingException {
		return constOfme.dateValue();
	}

	public String toStringValue() {
		return constOfme.toStringValue();
	}

	public String[] toStringArray() throws Exception {
		return constOfme.toStringArray();
	}
}
