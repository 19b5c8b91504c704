/*
 * Receives one uploaded file through VelvoraUpload, checks its extension against an allowed list
 * and saves it under a date folder with a generated name. The static roots UPLOAD_PHYSICAL_PATH
 * and UPLOAD_WEB_PATH must be set before upload, and getFilePath is meaningful only after upload
 * has stored fileName.
 */
package com.velvora.biz.formatdoc.util;

import com.velvora.awe.common.attachment.VelvoraUpload;
import com.velvora.awe.common.attachment.File;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.PageContext;

/**
 * 文件上传类
 */
public class UploadManager {
	public static final String FILES_ALLOWD_ALL = "all";
	private static long index;

	/**
	 * 文件保存的物理根路径
	 */
	public static String UPLOAD_PHYSICAL_PATH;

	/**
	 * 返回文件URL的根路径
	 */
	public static String UPLOAD_WEB_PATH;

	private String fileName;
	private String allowdFiles;

	public void setAllowdFiles(String allowdFiles) {
		this.allowdFiles = allowdFiles;
	}

	public String getAllowdFiles() {
		// A null list is lazily set to "all", which turns off the extension check.
		if (allowdFiles == null)
			allowdFiles = FILES_ALLOWD_ALL;
		return allowdFiles;
	}

	/**
	 * 生成文件编号
	 */
	public static synchronized long getIndex() {
		// The counter is shared by every instance and synchronized, rising by one per call; on
		// reaching Long.MAX_VALUE it is reset and 0 is returned.
		if (index == Long.MAX_VALUE) {
			index = 0;
			return index;
		}
		return index++;
	}

	public void upload(PageContext context) throws Exception {
		VelvoraUpload upload = new VelvoraUpload();
		upload.initialize(context);

		upload.upload();
		File file = upload.getFiles().getFile(0);

		fileName = file.getFileName();
		// Only the first file is used, and its name must contain "."; the kept extension includes
		// the dot, e.g. ".doc".
		fileName = fileName.substring(fileName.lastIndexOf("."));
		if (!FILES_ALLOWD_ALL.equals(getAllowdFiles())) {
			// The check is substring containment, so ".doc" passes for an allowed list
			// ".doc,.pdf".
			if (getAllowdFiles().indexOf(fileName) < 0) {
				throw new Exception("只允许文件格式[" + getAllowdFiles() + "]");
			}
		}
		// 将文件重命名
		Date today = new Date();
		fileName = today.getTime() + "_" + getIndex() + fileName;

		String sFolder = new SimpleDateFormat("yyyy/MM/dd").format(today);
		// fileName stays relative, as "yyyy/MM/dd/<millis>_<index>.doc", so getFilePath can append
		// it to the web root.
		fileName = sFolder + "/" + fileName;
		sFolder = UPLOAD_PHYSICAL_PATH + "/" + sFolder;
		// 创建目录
		java.io.File folder = new java.io.File(sFolder);
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();
		}

		file.saveAs(UPLOAD_PHYSICAL_PATH + "/" + fileName);
	}

	public String getFilePath() {
		return UPLOAD_WEB_PATH + "/" + fileName + "&contenttype=text/html&viewtype=view";
	}
}
