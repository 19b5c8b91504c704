/*
 * Parses a multipart request sent to a JSP page into uploaded files and drops plain form fields.
 * initialize must run before upload, because upload reads the stored request. The parsed files
 * collect in one Files list, which getFiles exposes by index or as an enumeration.
 */
package com.velvora.awe.common.attachment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Reads the files of a multipart request sent to a page.
 */
public class VelvoraUpload {
	private HttpServletRequest request;
	private Files files = new Files();

	public void initialize(PageContext pageContext) {
		request = (HttpServletRequest) pageContext.getRequest();
	}

	/** Every file field of the request becomes a File, in the order sent. */
	public void upload() throws ServletException, IOException, VelvoraUploadException {
		// A request that is not multipart is refused before any parsing is attempted.
		if (!ServletFileUpload.isMultipartContent(request))
			throw new VelvoraUploadException("not a multipart request");
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		// File names in the part headers are decoded with the request's own character encoding.
		upload.setHeaderEncoding(request.getCharacterEncoding());
		try {
			// Files are appended, so a second upload call adds to the files already held.
			for (FileItem item : upload.parseRequest(request))
				if (!item.isFormField()) files.list.add(new File(item));
		} catch (FileUploadException e) {
			throw new VelvoraUploadException(e.getMessage());
		}
	}

	public Files getFiles() {
		return files;
	}

	/** The uploaded files. */
	public static class Files {
		private final List<File> list = new ArrayList<File>();

		public Enumeration<File> getEnumeration() {
			return Collections.enumeration(list);
		}

		public File getFile(int i) {
			return list.get(i);
		}
	}
}
