package com.velvora.biz.process.util;

import com.velvora.context.ASUser;

/**
 * A user as the process service reads it: name and organisation.
 */
public class PSUserObject extends ASUser {
	private static final long serialVersionUID = 1L;

	public PSUserObject(String sUserID) throws Exception {
		super(sUserID);
	}

	public static PSUserObject getUser(String sUserID) throws Exception {
		return new PSUserObject(sUserID);
	}
}
