package com.velvora.awe.common.attachment;

import java.io.IOException;

import org.apache.commons.fileupload.FileItem;

/**
 * One uploaded file of VelvoraUpload.
 */
public class File {
	private final FileItem item;

	File(FileItem item) {
		this.item = item;
	}

	public long getSize() {
		return item.getSize();
	}

	/** The name as the browser sent it. */
	public String getFileName() {
		return item.getName();
	}

	/** The file's bytes. */
	public byte[] getBytes() {
		return item.get();
	}

	public void saveAs(String path) throws IOException {
		try {
			item.write(new java.io.File(path));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
