/*
 * Handles a non-Base64 upload. It parses the request through VelvoraUpload, takes the first file
 * and checks it against the conf maxSize and allowFiles entries. It then builds the target path
 * from savePath, passed through PathFormat, under rootPath, saves the file and returns a State
 * holding size, url and type. Each rejection, and each caught exception type, comes back as a
 * non-success BaseState with its own numeric code.
 */
package com.velvora.awe.ueditor.upload;

import com.velvora.are.ARE;
import com.velvora.awe.common.attachment.VelvoraUpload;
import com.velvora.awe.common.attachment.VelvoraUploadException;
import com.velvora.awe.common.attachment.File;
import com.velvora.awe.ueditor.PathFormat;
import com.velvora.awe.ueditor.define.BaseState;
import com.velvora.awe.ueditor.define.FileType;
import com.velvora.awe.ueditor.define.State;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

public class BinaryUploader {

	public static final State save(PageContext pageContext,
			Map<String, Object> conf) {
		try {
			VelvoraUpload myVelvoraUpload = new VelvoraUpload();
			myVelvoraUpload.initialize(pageContext);
			myVelvoraUpload.upload();

			Enumeration<File> files = myVelvoraUpload.getFiles().getEnumeration();
			if (!files.hasMoreElements()) {
				return new BaseState(false, 6);
			}
			// Only the first uploaded file is handled, and any others are ignored.
			File file = files.nextElement();

			long size = file.getSize();
			// A size equal to maxSize passes, and only a larger one is rejected.
			if (size > ((Number) conf.get("maxSize")).longValue()) {
				return new BaseState(false, 1);
			}

			// Takes the name's GBK bytes and decodes them as UTF-8, then strips any directory
			// part.
			String fileName = baseName(new String(file.getFileName().getBytes("GBK"),"UTF-8"));

			String suffix = FileType.getSuffixByFilename(fileName);

			if (!validType(suffix, (String[]) conf.get("allowFiles"))) {
				return new BaseState(false, 8);
			}

			String savePath = (String) conf.get("savePath");
			String rootPath = (String) conf.get("rootPath");

			// The suffix is appended to the template, and the name minus that suffix is what
			// PathFormat.parse receives.
			savePath = savePath + suffix;

			// 相对路径，返回给前端
			String url = PathFormat.parse(savePath, fileName.substring(0,fileName.length() - suffix.length()));
			// url stays relative for the client response, while the file itself is written under
			// rootPath.
			savePath = rootPath + url;

			java.io.File dir = new java.io.File(savePath).getParentFile();
			if (!dir.exists()) {
				// Missing parent directories are created before saveAs writes the file.
				dir.mkdirs();
			}

			file.saveAs(savePath);

			State state =  new BaseState(true);
			state.putInfo("size", size);
			state.putInfo("url", PathFormat.format(url));
			state.putInfo("type", suffix);

			return state;

		} catch (ServletException e) {
			ARE.getLog().debug(e);
			return new BaseState(false, 202);
		} catch (VelvoraUploadException e) {
			ARE.getLog().debug(e);
			return new BaseState(false, 6);
		} catch (IOException e) {
			ARE.getLog().debug(e);
			return new BaseState(false, 4);
		}

	}

	private static String baseName(String name) {
		// Uses whichever separator comes last, so "C:\docs\a.txt" becomes "a.txt". A name with no
		// separator is returned unchanged.
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return idx >= 0 ? name.substring(idx + 1) : name;
	}

	private static boolean validType(String type, String[] allowTypes) {
		List<String> list = Arrays.asList(allowTypes);
		
		// Exact, case-sensitive match, so a suffix differing only in letter case is rejected.
		return list.contains(type);
	}
}
