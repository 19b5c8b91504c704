/*
 * Picks the upload path from conf. When isBase64 is the string "true", the request parameter named
 * by fieldName goes to Base64Uploader; otherwise BinaryUploader parses the whole request. The
 * State returned is passed back unchanged.
 */
package com.velvora.awe.ueditor.upload;

import com.velvora.awe.ueditor.define.State;

import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * 文件上传器
 * 
 */
public class Uploader {
	private PageContext pageContext = null;
	private Map<String, Object> conf = null;

	public Uploader(PageContext pageContext, Map<String, Object> conf) {
		this.pageContext = pageContext;
		this.conf = conf;
	}

	public final State doExec() throws Exception {
		String filedName = (String) this.conf.get("fieldName");
		State state = null;

		// A missing or non-String isBase64 entry falls to the binary path.
		if ("true".equals(this.conf.get("isBase64"))) {
			state = Base64Uploader.save(this.pageContext.getRequest().getParameter(filedName),this.conf);
		} else {
			state = BinaryUploader.save(this.pageContext, this.conf);
		}

		return state;
	}
}
