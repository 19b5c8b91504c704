package com.velvora.biz.process;

import com.velvora.biz.process.impl.ALSProcessServiceX;

/**
 * Gives the process service: a new one for each call, as it keeps the state of the call it serves.
 */
public class ProcessServiceFactory {

	public static ProcessService getService() {
		return new ALSProcessServiceX();
	}
}
