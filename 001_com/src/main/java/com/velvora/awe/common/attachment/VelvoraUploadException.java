package com.velvora.awe.common.attachment;

/**
 * Velvora File Attachment Upload Exception
 * 
 *
 */
public class VelvoraUploadException extends Exception {

	private static final long serialVersionUID = 1L;

	VelvoraUploadException(String message) {
		super(message);
	}

}
