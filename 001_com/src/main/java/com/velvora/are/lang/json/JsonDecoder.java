/*
 * Parses JSON text by recursive descent, with one cursor pos shared by all reads. decode trims the
 * text, rejects anything that does not start with { or [, reads one value, and then allows only
 * whitespace after it. readValue looks at the next character that is not blank and reads an
 * object, array, string, literal or number. Each nested Json comes from the factory's newJson, and
 * each element from that Json's newElement. Running past the end shows up as an
 * IndexOutOfBoundsException, which decode turns into an "unexpected end" error.
 */
package com.velvora.are.lang.json;

import com.velvora.are.AREException;

/**
 * Reads JSON text into Json: objects, arrays, strings, numbers (Integer, Long or Double), true, false and null.
 */
public class JsonDecoder {
	private final String s;
	private int pos;
	private final Json factory;

	private JsonDecoder(String s, Json factory) {
		this.s = s;
		this.factory = factory;
	}

	/** The object or array of the text; null when the text is empty or does not start with { or [. */
	public static Json decode(String text) throws AREException {
		return decode(text, Json.createObject());
	}

	/** As decode(text), with every object, array and element made by the factory's kind of Json. */
	public static Json decode(String text, Json factory) throws AREException {
		// null counts as empty text, and text without a leading { or [ gives null rather than an
		// error.
		String t = text == null ? "" : text.trim();
		if (!t.startsWith("{") && !t.startsWith("["))
			return null;
		JsonDecoder d = new JsonDecoder(t, factory);
		try {
			Object v = d.readValue();
			d.skipSpace();
			// For "{} x" the object ends at pos 2, whitespace is skipped, and 'x' at pos 3 fails.
			if (d.pos < t.length())
				throw d.error("text after the end");
			return (Json) v;
		} catch (IndexOutOfBoundsException e) {
			throw d.error("unexpected end");
		}
	}

	private AREException error(String message) {
		return new AREException("JSON", "JSON " + message + " at " + pos + ": " + s);
	}

	private void skipSpace() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
			pos++;
	}

	/**
	 * Skips blanks but does not consume the character; callers advance pos themselves.
	 */
	private char next() {
		skipSpace();
		return s.charAt(pos);
	}

	private void expect(char c) throws AREException {
		if (next() != c)
			throw error("'" + c + "' expected");
		pos++;
	}

	private Object readValue() throws AREException {
		char c = next();
		if (c == '{' || c == '[') {
			Json json = factory.newJson(c == '{' ? 0 : 1);
			pos++;
			char end = c == '{' ? '}' : ']';
			// Checking for the closing bracket first lets "{}" and "[]" return with no elements.
			if (next() == end) {
				pos++;
				return json;
			}
			while (true) {
				String name = null;
				if (c == '{') {
					if (next() != '"')
						throw error("name expected");
					name = readString();
					expect(':');
				}
				// In an object, a repeated name replaces the earlier element in its place, so the
				// later value wins.
				json.putElement(json.newElement(name, readValue()));
				if (next() == end) {
					pos++;
					return json;
				}
				expect(',');
			}
		}
		if (c == '"')
			return readString();
		// Literals are matched by prefix only; for "[trueX]" true is read and the 'X' then fails
		// with "',' expected".
		if (s.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		return readNumber();
	}

	private String readString() throws AREException {
		StringBuilder sb = new StringBuilder();
		pos++;
		while (true) {
			char c = s.charAt(pos++);
			if (c == '"')
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = s.charAt(pos++);
			switch (c) {
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'u':
				try {
					sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
				} catch (NumberFormatException e) {
					throw error("bad \\u escape");
				}
				pos += 4;
				break;
			default:
				// Other escapes, such as \" \\ and \/, append the character itself.
				sb.append(c);
			}
		}
	}

	private Number readNumber() throws AREException {
		int start = pos;
		// Takes the longest run of number characters and leaves checking to the parse; "1-2" or an
		// empty run gives "value expected".
		while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0)
			pos++;
		String n = s.substring(start, pos);
		try {
			if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
				long l = Long.parseLong(n);
				// 5 becomes Integer 5, while 3000000000 does not fit an int and stays a Long.
				return l == (int) l ? (Number) Integer.valueOf((int) l) : (Number) Long.valueOf(l);
			}
			return Double.valueOf(n);
		} catch (NumberFormatException e) {
			throw error("value expected");
		}
	}
}
