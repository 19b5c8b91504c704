package com.velvora.are.io;

import com.velvora.are.ARE;

import java.io.File;
import java.io.IOException;

/**
 * Finds files by a path relative to the configuration folder APP_HOME/etc.
 */
public class FileTool {

	public static File findFile(String path) throws IOException {
		return new File(new File(ARE.getProperty("APP_HOME", "."), "etc"), path).getCanonicalFile();
	}
}
