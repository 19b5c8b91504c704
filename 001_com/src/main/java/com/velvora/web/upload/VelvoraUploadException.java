package com.velvora.web.upload;

/**
 * The only constructor is package-private, so only classes in this package can create this
 * exception.
 */
public class VelvoraUploadException extends Exception {
	/**
	  * This method creates a new VelvoraUploadException object.
	  * @param msg The exception detail message.
	  */	  
	VelvoraUploadException(String msg) {
		super(msg);
	}
}
