/*
 * Describes the result of an upload as an ordered map that is encoded to JSON. Its "state" entry
 * holds "SUCCESS" or a failure text, and the other entries are added with putInfo.
 */
package com.velvora.awe.ueditor.define;

import com.velvora.are.util.json.JSONEncoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of an upload: "SUCCESS", or the text of its failure code, with the file's details.
 */
public class BaseState implements State {
	private static final Map<Integer, String> CODES = new LinkedHashMap<Integer, String>();
	static {
		CODES.put(1, "文件大小超出限制");
		CODES.put(4, "文件读写错误");
		CODES.put(6, "文件上传失败");
		CODES.put(8, "不允许的文件格式");
		CODES.put(202, "请求处理错误");
	}

	private final boolean state;
	/**
	 * Insertion order is kept, so "state" is always the first key in the JSON; putInfo on a key
	 * that already exists replaces its value without moving it.
	 */
	private final Map<String, Object> info = new LinkedHashMap<String, Object>();

	public BaseState(boolean state) {
		this.state = state;
		info.put("state", state ? "SUCCESS" : ActionState.UNKNOW_ERROR.name());
	}

	/**
	 * Only a failed state with a known code changes the text: (false, 1) shows code 1's text,
	 * (false, 3) stays UNKNOW_ERROR, and (true, 4) stays SUCCESS.
	 */
	public BaseState(boolean state, int infoCode) {
		this(state);
		if (!state && CODES.containsKey(infoCode))
			info.put("state", CODES.get(infoCode));
	}

	public boolean isSuccess() {
		return state;
	}

	public void putInfo(String key, String val) {
		info.put(key, val);
	}

	public void putInfo(String key, long val) {
		info.put(key, val);
	}

	public String toJSONString() {
		return JSONEncoder.encode(info);
	}
}
