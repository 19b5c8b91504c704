package com.velvora.awe.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Transport encodings.
 */
public class Escape {

	public static byte[] base64Decode(String s) {
		return Base64.decode(s);
	}

	/** The address of the blank page that shows the text, under the application's context path. */
	public static String getBlankJsp(String application, String text) {
		try {
			return application + "/AppMain/Blank.jsp?TextToShow=" + URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
