package com.velvora.osf;

import com.velvora.are.AREException;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.bm.ServiceMessageTools;

/**
 * A service's reply as the server sends it: the JSON text of the message.
 */
public class OsfServiceMessage<T> {
	private final String payload;

	public OsfServiceMessage(String payload) {
		this.payload = payload;
	}

	/** The reply as the caller reads it. */
	public ServiceMessage<?> toClientServiceMessage() throws AREException {
		return ServiceMessageTools.decodeJson(payload, "yyyy-MM-dd HH:mm:ss");
	}
}
