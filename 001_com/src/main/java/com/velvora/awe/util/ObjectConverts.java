/*
 * Serialises objects with Java serialisation, either to files or to URL-safe Base64 text. The
 * string pair decodes through a stream that only admits classes from listed package prefixes. The
 * file pair reads and writes raw streams, and both private helpers close the stream they are
 * given.
 */
package com.velvora.awe.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Saves objects by Java serialisation, to a file or to URL-safe Base64 text.
 */
public class ObjectConverts {

	public static String getString(Object obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		write(bytes, obj);
		// The URL-safe alphabet without padding keeps the text usable in URLs, and the URL decoder
		// in getObject reads it back.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
	}

	/**
	 * Text comes back from the client, so only the project's classes and the JDK's values and
	 * collections (and arrays of them) are read; any other class throws InvalidClassException.
	 */
	public static Object getObject(String s) throws IOException, ClassNotFoundException {
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(s))) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// The class is checked by its innermost component, so a String[][] is judged as
				// java.lang.String.
				Class<?> c = super.resolveClass(desc), e = c;
				while (e.isArray()) e = e.getComponentType();
				for (String p : new String[] { "com.velvora.", "java.lang.", "java.util.", "java.math.", "java.sql." })
					if (e.isPrimitive() || e.getName().startsWith(p)) return c;
				throw new InvalidClassException(e.getName(), "class not allowed");
			}
		}) {
			return ois.readObject();
		}
	}

	public static void saveObject(File file, Object obj) throws IOException {
		// write closes the ObjectOutputStream, which also closes the file stream.
		write(new FileOutputStream(file), obj);
	}

	public static Object getObject(File file) throws IOException, ClassNotFoundException {
		return read(new FileInputStream(file));
	}

	private static void write(OutputStream os, Object obj) throws IOException {
		try (ObjectOutputStream oos = new ObjectOutputStream(os)) {
			oos.writeObject(obj);
		}
	}

	private static Object read(InputStream is) throws IOException, ClassNotFoundException {
		// Listing in as a resource closes the file even when the ObjectInputStream constructor
		// fails while reading the header.
		try (InputStream in = is; ObjectInputStream ois = new ObjectInputStream(in)) {
			return ois.readObject();
		}
	}
}
