package com.velvora.are.jbo.ql;

import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Parses JBO queries, SQL over JBO classes, into elements.
 */
public class Parser {
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE",
			"GROUP", "BY", "ORDER", "HAVING", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "BETWEEN", "AS", "ON",
			"JOIN", "LEFT", "RIGHT", "INNER", "OUTER", "FULL", "CROSS", "ASC", "DESC", "DISTINCT", "ALL", "UNION",
			"EXISTS", "CASE", "WHEN", "THEN", "ELSE", "END", "UPDATE", "SET", "DELETE", "ESCAPE"));
	/** The clause each keyword starts, as JBOAttribute.getUsedIn gives it. */
	private static final Map<String, Integer> CLAUSES = new HashMap<String, Integer>();
	static {
		String[] starts = { "SELECT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "SET" };
		for (int i = 0; i < starts.length; i++)
			CLAUSES.put(starts[i], i);
		CLAUSES.put("ON", 1);
	}

	private final List<Element> elements = new ArrayList<Element>();
	// The state of one parse.
	private List<String> tokens;
	/** The select each token is in, 0 for the query; parents.get(s) is the select around s. */
	private int[] scope;
	private List<Integer> parents;
	/** The classes by the index of their first token, and the index of their last. */
	private Map<Integer, JBOClass> classes;
	private Map<Integer, Integer> classEnds;
	private Map<String, JBOClass> aliases;

	public static Parser createParser() {
		return new Parser();
	}

	public static Parser parseQuery(BizObjectClass clazz, String query) throws JBOException {
		Parser p = new Parser();
		p.parse(clazz, query);
		return p;
	}

	/** An attribute of no class yet, as a query would name it. */
	public static JBOAttribute createJBOAttribute(String name) {
		return new JBOAttribute(name, name, name, JBOAttribute.CLASS_ATTRIBUTE, false, null, 0);
	}

	public Element[] getElementSequence() {
		return elements.toArray(new Element[elements.size()]);
	}

	/**
	 * Parses a query of the class, which the query calls O: "select A, B from O where X=:X order by
	 * A", "update O set ...", "delete from O where ...", joins by alias ("from O,
	 * jbo.awe.AWE_ROLE_INFO ri where O.RoleID=ri.RoleID"), column aliases ("count(1) as V.Num").
	 * A query that does not start with select, update or delete is the where clause, or the order,
	 * of "select O.* from O".
	 */
	public void parse(BizObjectClass clazz, String query) throws JBOException {
		elements.clear();
		tokens = tokenize(complete(query));
		findScopes();
		findClasses(clazz, query);
		JBOClass main = null;
		for (JBOClass jc : aliases.values())
			if (main == null && jc.bizObjectClass == clazz)
				main = jc;
		if (main == null)
			main = new JBOClass(clazz, "O", "O");
		// A bare name is sought in the classes of its select, the parsed class first, then outward.
		List<List<JBOClass>> scopeClasses = new ArrayList<List<JBOClass>>();
		for (int i = 0; i < parents.size(); i++)
			scopeClasses.add(new ArrayList<JBOClass>());
		for (Map.Entry<Integer, JBOClass> e : classes.entrySet()) {
			List<JBOClass> l = scopeClasses.get(scope[e.getKey()]);
			l.add(e.getValue().bizObjectClass == clazz ? 0 : l.size(), e.getValue());
		}

		Deque<Integer> outer = new ArrayDeque<Integer>();
		int clause = 0;
		String previous = "";
		for (int i = 0; i < tokens.size(); previous = tokens.get(i++).toUpperCase()) {
			String t = tokens.get(i), u = t.toUpperCase();
			char c = t.charAt(0);
			if (classes.containsKey(i)) {
				elements.add(classes.get(i));
				i = classEnds.get(i);
			} else if (c == '\'' || Character.isDigit(c))
				elements.add(new Element(Element.LITERAL, t, t));
			else if (c == ':' && t.length() > 1)
				elements.add(new Element(Element.PARAMETER, t.substring(1), t));
			else if (t.equals("*") && (clause == 0 && previous.equals(",") || previous.equals("SELECT")
					|| previous.equals("DISTINCT")))
				elements.add(new JBOAttribute(t, t, t, JBOAttribute.CLASS_ATTRIBUTE, true, main, clause));
			else if (!isWord(t)) {
				if (t.equals("("))
					outer.push(clause);
				else if (t.equals(")")) {
					if (outer.isEmpty())
						throw bad(query, "unbalanced parentheses");
					clause = outer.pop();
				}
				elements.add(new Element(Element.SYMBOL, t, t));
			} else if (KEYWORDS.contains(u)) {
				elements.add(new Element(Element.KEYWORD, t, u));
				if (CLAUSES.containsKey(u))
					clause = CLAUSES.get(u);
			} else if (previous.equals("AS") || u.startsWith("V.") && !aliases.containsKey("v")) {
				String name = u.startsWith("V.") ? t.substring(2) : t;
				elements.add(new Element(Element.NAME, name, name));
			} else if (i + 1 < tokens.size() && tokens.get(i + 1).equals("("))
				elements.add(new Element(Element.FUNCTION, t, t));
			else {
				List<JBOClass> candidates = new ArrayList<JBOClass>();
				for (int k = scope[i]; k >= 0; k = parents.get(k))
					candidates.addAll(scopeClasses.get(k));
				elements.add(attribute(t, clause, candidates));
			}
		}
		if (!outer.isEmpty())
			throw bad(query, "unbalanced parentheses");
	}

	/** A parenthesis that starts with SELECT opens a subquery. */
	private void findScopes() {
		scope = new int[tokens.size()];
		parents = new ArrayList<Integer>(Arrays.asList(-1));
		Deque<Integer> open = new ArrayDeque<Integer>();
		for (int i = 0, current = 0; i < tokens.size(); scope[i++] = current)
			if (tokens.get(i).equals("(")) {
				open.push(current);
				if (i + 1 < tokens.size() && tokens.get(i + 1).equalsIgnoreCase("SELECT")) {
					parents.add(current);
					current = parents.size() - 1;
				}
			} else if (tokens.get(i).equals(")") && !open.isEmpty())
				current = open.pop();
	}

	/**
	 * The classes after FROM, UPDATE, JOIN and the commas of a FROM list: "O" (any case) for the
	 * parsed class, jbo.x.Y for another, each with an optional alias. Other table names stay text.
	 */
	private void findClasses(BizObjectClass clazz, String query) throws JBOException {
		classes = new TreeMap<Integer, JBOClass>();
		classEnds = new HashMap<Integer, Integer>();
		aliases = new LinkedHashMap<String, JBOClass>();
		boolean table = false, fromList = false;
		for (int i = 0; i < tokens.size(); i++) {
			String t = tokens.get(i), u = t.toUpperCase();
			if (table && isName(t)) {
				table = false;
				BizObjectClass c = u.startsWith("JBO.") ? JBOFactory.getBizObjectClass(t) : u.equals("O") ? clazz : null;
				if (c == null)
					continue;
				int end = i;
				if (end + 1 < tokens.size() && tokens.get(end + 1).equalsIgnoreCase("AS"))
					end++;
				String alias = c == clazz && u.equals("O") ? t : c.getName();
				if (end + 1 < tokens.size() && isName(tokens.get(end + 1)))
					alias = tokens.get(++end);
				else if (end > i)
					throw bad(query, "no alias after AS");
				JBOClass jc = new JBOClass(c, String.join(" ", tokens.subList(i, end + 1)), alias);
				classes.put(i, jc);
				classEnds.put(i, end);
				aliases.put(alias.toLowerCase(), jc);
				i = end;
				continue;
			}
			table = u.equals("FROM") || u.equals("UPDATE") || u.equals("JOIN") || fromList && t.equals(",");
			if (u.equals("FROM"))
				fromList = true;
			else if (KEYWORDS.contains(u) || t.equals("(") || t.equals(")"))
				fromList = false;
		}
	}

	/**
	 * An attribute written "alias.name" belongs to the alias's class, which must have it. A bare
	 * name belongs to the first candidate class that has it and gets its alias; other names stay as
	 * written.
	 */
	private JBOAttribute attribute(String t, int clause, List<JBOClass> candidates) throws JBOException {
		int dot = t.lastIndexOf('.');
		JBOClass jc = null;
		String name = t;
		if (dot > 0) {
			jc = aliases.get(t.substring(0, dot).toLowerCase());
			name = t.substring(dot + 1);
			if (jc == null)
				return new JBOAttribute(t, t, name, JBOAttribute.OTHER_NAME, false, null, clause);
			if (name.equals("*"))
				return new JBOAttribute(t, jc.getAlias() + ".*", name, JBOAttribute.CLASS_ATTRIBUTE, true, jc, clause);
			if (jc.bizObjectClass.getAttribute(name) == null)
				throw new JBOException(JBOException.ATTRIBUTE_NOT_FOUND, jc.getName(), "has no attribute", name);
		}
		for (JBOClass c : candidates)
			if (jc == null && c.bizObjectClass.getAttribute(name) != null)
				jc = c;
		if (jc == null)
			return new JBOAttribute(t, t, t, JBOAttribute.OTHER_NAME, false, null, clause);
		return new JBOAttribute(t, jc.getAlias() + "." + jc.bizObjectClass.getAttribute(name).getName(), name,
				JBOAttribute.CLASS_ATTRIBUTE, false, jc, clause);
	}

	/** A bare where clause becomes a query on O. */
	private static String complete(String query) {
		String q = query.trim();
		if (q.matches("(?is)(select|update|delete)\\b.*"))
			return q;
		if (q.length() == 0)
			return "select O.* from O";
		return "select O.* from O " + (q.matches("(?is)(order|group)\\s+by\\b.*") ? "" : "where ") + q;
	}

	/**
	 * Splits into words (names, possibly dotted, as jbo.awe.X, O.* or V.Num), 'literals' kept whole,
	 * numbers, :parameters and symbols. A "quoted" name counts as its text without the quotes.
	 */
	private static List<String> tokenize(String q) throws JBOException {
		List<String> tokens = new ArrayList<String>();
		int n = q.length();
		for (int i = 0, j; i < n; i = j) {
			char c = q.charAt(i);
			j = i + 1;
			if (Character.isWhitespace(c))
				continue;
			if (c == '\'') {
				for (;; j++) {
					if (j >= n)
						throw bad(q, "unterminated literal");
					if (q.charAt(j) == '\'' && (j + 1 >= n || q.charAt(j + 1) != '\''))
						break;
					if (q.charAt(j) == '\'')
						j++;
				}
				j++;
			} else if (c == '"') {
				j = q.indexOf('"', j);
				if (j <= i + 1)
					throw bad(q, "bad quoted name");
				tokens.add(q.substring(i + 1, j++));
				continue;
			} else if (c == ':' || isWordChar(c)) {
				while (j < n && (isWordChar(q.charAt(j))
						|| c != ':' && (q.charAt(j) == '.' || q.charAt(j) == '*' && q.charAt(j - 1) == '.')))
					j++;
			} else if (j < n && Arrays.asList("<=", ">=", "<>", "!=", "||").contains(q.substring(i, j + 1)))
				j++;
			tokens.add(q.substring(i, j));
		}
		return tokens;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	private static boolean isWord(String t) {
		return isWordChar(t.charAt(0)) && !Character.isDigit(t.charAt(0));
	}

	/** A word that can be a class or an alias: not a keyword. */
	private static boolean isName(String t) {
		return isWord(t) && !KEYWORDS.contains(t.toUpperCase());
	}

	private static JBOException bad(String query, String reason) {
		return new JBOException(JBOException.BAD_QUERY, "Bad query (" + reason + "):", query);
	}
}
