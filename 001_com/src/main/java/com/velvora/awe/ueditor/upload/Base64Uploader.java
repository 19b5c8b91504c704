/*
 * Decodes Base64 text, checks its size, writes it as a .png under the configured root and reports
 * the outcome as a BaseState.
 */
package com.velvora.awe.ueditor.upload;

import com.velvora.are.ARE;
import com.velvora.awe.ueditor.PathFormat;
import com.velvora.awe.ueditor.define.BaseState;
import com.velvora.awe.ueditor.define.State;
import com.velvora.awe.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Saves an upload sent as Base64 text (a drawing of the editor) as a .png file.
 */
public class Base64Uploader {

	public static State save(String content, Map<String, Object> conf) {
		byte[] data = Base64.decode(content);
		// The limit applies to the decoded bytes, and the check comes before any file is made;
		// conf must hold maxSize as a Number.
		if (data.length > ((Number) conf.get("maxSize")).longValue()) {
			return new BaseState(false, 1);
		}
		// The file name is passed as "", so any {filename} in savePath becomes empty.
		String url = PathFormat.parse((String) conf.get("savePath") + ".png", "");
		java.io.File file = new java.io.File((String) conf.get("rootPath") + url);
		// The parent folders are created first, because FileOutputStream cannot make them.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			ARE.getLog().debug(e);
			// A failed write is reported as code 4.
			return new BaseState(false, 4);
		}
		State state = new BaseState(true);
		state.putInfo("size", data.length);
		state.putInfo("url", url);
		state.putInfo("type", ".png");
		return state;
	}
}
