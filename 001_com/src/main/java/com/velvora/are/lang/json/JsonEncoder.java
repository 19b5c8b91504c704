/*
 * Turns a Java value into JSON text by testing its runtime type in a fixed order and calling
 * encode again for each nested value, all on the same Writer. The order decides which branch runs
 * for a value that matches several types: Json comes before Element, Map before Iterable, and any
 * value no branch matches is read as a bean through its getters. All text, names and keys go
 * through writeString for escaping. The String form only buffers the same output in a
 * StringWriter.
 */
package com.velvora.are.lang.json;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.Element;
import com.velvora.are.util.json.EncodeJson;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Writes values as JSON text: Json, elements, maps, collections, arrays, business objects and beans.
 */
public class JsonEncoder {

	/**
	 * Builds the whole text in memory, so it suits values small enough to hold as one string.
	 */
	public static String encode(Object o) {
		StringWriter w = new StringWriter();
		try {
			encode(o, w);
		} catch (IOException e) {
			// An IOException becomes unchecked, so callers of this form need no try block.
			throw new IllegalStateException(e);
		}
		return w.toString();
	}

	public static void encode(Object o, Writer w) throws IOException {
		if (o == null) {
			w.write("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			w.write(o.toString());
		} else if (o instanceof String || o instanceof Character || o instanceof Enum) {
			writeString(o.toString(), w);
		} else if (o instanceof Date) {
			// A new formatter per call, in the local time zone, so a date is written as text such
			// as "2020/01/31 15:30:25" and not as milliseconds.
			writeString(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format((Date) o), w);
		} else if (o instanceof Json) {
			Json json = (Json) o;
			// Type 0 is an object, so names are written; any other type is an array, and element
			// names are left out.
			boolean object = json.getType() == 0;
			w.write(object ? '{' : '[');
			for (int i = 0; i < json.size(); i++) {
				if (i > 0)
					w.write(',');
				JsonElement e = json.getElement(i);
				if (object) {
					// An unnamed element inside an object is written with the empty name "".
					writeString(e.getName() == null ? "" : e.getName(), w);
					w.write(':');
				}
				encode(e.getValue(), w);
			}
			w.write(object ? '}' : ']');
		} else if (o instanceof Element) {
			encode(((Element) o).getValue(), w);
		} else if (o instanceof EncodeJson) {
			((EncodeJson) o).toJson(w);
		} else if (o instanceof BizObject) {
			// The business object's attributes are copied into a fresh Json object, and that
			// object is encoded by the Json branch above.
			encode(Json.createObject().putAttributes((BizObject) o), w);
		} else if (o instanceof Map) {
			w.write('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first)
					w.write(',');
				first = false;
				// Keys go through String.valueOf, so a null key is written as "null" and a number
				// key 5 as "5".
				writeString(String.valueOf(e.getKey()), w);
				w.write(':');
				encode(e.getValue(), w);
			}
			w.write('}');
		} else if (o instanceof Iterable) {
			w.write('[');
			boolean first = true;
			for (Object item : (Iterable<?>) o) {
				if (!first)
					w.write(',');
				first = false;
				encode(item, w);
			}
			w.write(']');
		} else if (o.getClass().isArray()) {
			w.write('[');
			for (int i = 0; i < Array.getLength(o); i++) {
				if (i > 0)
					w.write(',');
				encode(Array.get(o, i), w);
			}
			w.write(']');
		} else {
			writeBean(o, w);
		}
	}

	/** A bean as an object of its readable properties. */
	private static void writeBean(Object o, Writer w) throws IOException {
		w.write('{');
		try {
			boolean first = true;
			// Object.class is the stop class, so getClass is not read as a "class" property.
			for (PropertyDescriptor p : Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors()) {
				// Properties with only a setter are skipped.
				if (p.getReadMethod() == null)
					continue;
				if (!first)
					w.write(',');
				first = false;
				writeString(p.getName(), w);
				w.write(':');
				encode(p.getReadMethod().invoke(o), w);
			}
		} catch (IOException e) {
			// A failing writer keeps its own IOException; getter and introspection failures become
			// IllegalArgumentException, with the class name in the message.
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot encode " + o.getClass().getName(), e);
		}
		w.write('}');
	}

	private static void writeString(String s, Writer w) throws IOException {
		w.write('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				w.write("\\\"");
				break;
			case '\\':
				w.write("\\\\");
				break;
			case '\n':
				w.write("\\n");
				break;
			case '\r':
				w.write("\\r");
				break;
			case '\t':
				w.write("\\t");
				break;
			case '\b':
				w.write("\\b");
				break;
			case '\f':
				w.write("\\f");
				break;
			// A slash is escaped only right after '<': "a/b" stays as it is, while "</x" gives
			// "<\/x".
			case '/':
				// "</" would end a script block the JSON is written into
				w.write(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/");
				break;
			default:
				if (c < 0x20)
					w.write(String.format("\\u%04x", (int) c));
				else
					w.write(c);
			}
		}
		w.write('"');
	}
}
