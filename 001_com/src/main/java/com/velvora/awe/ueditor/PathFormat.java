/*
 * Builds an upload's save path by replacing each {name} or {name:n} in the pattern, then
 * normalising the slashes.
 */
package com.velvora.awe.ueditor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the save-path pattern of an upload: {yyyy}, {mm}, {dd}, {time} (milliseconds), {rand:n}
 * (n random digits) and {filename}.
 */
public class PathFormat {
	/**
	 * Group 1 is the name, which can hold neither '}' nor ':'; group 2 is the optional count,
	 * given only as digits.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\{([^}:]+)(?::(\\d+))?\\}");
	private static final Random RANDOM = new Random();

	public static String parse(String pattern, String filename) {
		// One Date is shared by every variable, so {yyyy}, {mm}, {dd} and {time} always describe
		// the same instant.
		Date now = new Date();
		Matcher m = VARIABLE.matcher(pattern);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1), value;
			if ("yyyy".equals(name)) value = new SimpleDateFormat("yyyy").format(now);
			else if ("mm".equals(name)) value = new SimpleDateFormat("MM").format(now);
			else if ("dd".equals(name)) value = new SimpleDateFormat("dd").format(now);
			else if ("time".equals(name)) value = String.valueOf(now.getTime());
			else if ("filename".equals(name)) value = filename;
			else if ("rand".equals(name)) {
				StringBuilder digits = new StringBuilder();
				// Without a count, six digits are drawn; "{rand:3}" gives, say, "507".
				for (int i = Integer.parseInt(m.group(2) == null ? "6" : m.group(2)); i > 0; i--)
					digits.append(RANDOM.nextInt(10));
				value = digits.toString();
			} else value = m.group();
			// Quoting keeps a '$' or '\' in the file name from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return format(sb.toString());
	}

	/** Forward slashes only, none doubled. */
	public static String format(String path) {
		// For example, "a\\b//c" becomes "a/b/c".
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}
}
