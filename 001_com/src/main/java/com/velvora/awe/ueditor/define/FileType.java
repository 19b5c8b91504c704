package com.velvora.awe.ueditor.define;

/**
 * File types of uploads.
 */
public class FileType {
	/** The suffix of the name from its last '.', in lower case ("" when it has none). */
	public static String getSuffixByFilename(String filename) {
		int i = filename.lastIndexOf('.');
		return i < 0 ? "" : filename.substring(i).toLowerCase();
	}
}
